/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only). Stand-in setting: what the
 * ToBid dashboard configures for a WindMill placement, i.e. the custom network that serves it: its
 * init adapter and ad adapter (class names), its custom_info JSON (null: none), the network's own
 * placement id, the bidding type (0 waterfall, 1 client bidding) and the bid floor a client bid
 * must reach (in cents). PLACEMENTS holds the app's placements; AdManager's reward placement is
 * served by the LT ad SDK through the ToBid LT adapters.
 */
package com.windmill.sdk.custom;

import java.util.HashMap;
import java.util.Map;

public class WMCustomNetwork {
    public static final Map<String, WMCustomNetwork> PLACEMENTS = new HashMap<>();

    static {
        PLACEMENTS.put("YOUR_PLACEMENT_ID", new WMCustomNetwork("LTAdSdk",
                "com.elvazo.tobidadapter.init.LTAdToBidInitAdapter",
                "com.elvazo.tobidadapter.reward.LTAdRewardVideoToBidAdapter",
                "{\"appId\":\"YOUR_LT_APP_ID\"}", "YOUR_LT_REWARD_AD_ID", 0, 0));
    }

    public final String name;
    public final String initAdapter;
    public final String adAdapter;
    public final String customInfo;
    public final String networkPlacementId;
    public final int biddingType;
    public final int bidFloor;

    public WMCustomNetwork(String name, String initAdapter, String adAdapter, String customInfo,
                           String networkPlacementId, int biddingType, int bidFloor) {
        this.name = name;
        this.initAdapter = initAdapter;
        this.adAdapter = adAdapter;
        this.customInfo = customInfo;
        this.networkPlacementId = networkPlacementId;
        this.biddingType = biddingType;
        this.bidFloor = bidFloor;
    }
}
