/*
 * Binds a list of strings to item_demo rows. convert sets nothing, so every row shows the layout
 * exactly as inflated, whatever its string.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;

public class DemoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DemoAdapter(List<String> data) {
        super(R.layout.item_demo, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }
}
