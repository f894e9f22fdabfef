// Stand-in for the Baidu search SDK's GeoCodeResult (address to position). The project never asks
// for forward geocoding, so this only exists for the listener's signature.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
