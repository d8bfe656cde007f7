/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): the price a custom network
 * bids, as text.
 */
package com.windmill.sdk.models;

public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "BidPrice{" + price + "}";
    }
}
