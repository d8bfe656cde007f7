/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): what every custom network
 * ad adapter shares. The SDK makes the adapter by class name and attaches itself (attach) with the
 * ad's info and the placement's bidding type; every call* the adapter makes reaches that host.
 */
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

public abstract class WMCustomAdapter {
    private WMCustomHost host;
    private AdInfo adInfo;
    private int biddingType;

    public void attach(WMCustomHost host, AdInfo adInfo, int biddingType) {
        this.host = host;
        this.adInfo = adInfo;
        this.biddingType = biddingType;
    }

    protected void report(String event, Object... args) {
        if (host != null) {
            host.onAdapterEvent(this, event, args);
        }
    }

    protected AdInfo adInfo() {
        return adInfo;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public abstract boolean isReady();

    public abstract void destroyAd();

    /** The result of a client bid: won (winUnitPrice is what it pays) or lost (the price that won). */
    public void notifyBiddingResult(boolean win, String winUnitPrice, Map<String, Object> extra) {
    }

    public void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        report("callLoadBiddingSuccess", price);
    }

    public void callLoadFail(WMAdapterError error) {
        report("callLoadFail", error);
    }
}
