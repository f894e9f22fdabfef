// Stand-in for the Baidu location SDK's Address: the address of a BDLocation, filled from
// android.location.Address when the client's option asks for an address. It stays null when no
// address was asked for or none was found.
package com.baidu.location;

public class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }

    static Address empty() {
        return new Address(null);
    }
}
