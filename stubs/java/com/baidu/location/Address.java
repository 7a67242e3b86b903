/*
 * Stand-in for the Baidu location SDK's Address: the address text of a position.
 */
package com.baidu.location;

public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
