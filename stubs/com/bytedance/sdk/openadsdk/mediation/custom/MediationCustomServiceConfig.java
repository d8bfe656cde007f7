/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): what GroMore's server config
 * gives a custom network's loader: the network's slot id, and for bidding the bidding type
 * (1 client, 2 server), the bid response (adm) and the unparsed extra data.
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String adnNetworkSlotId;
    private final int biddingType;
    private final String adm;
    private final String extraData;

    public MediationCustomServiceConfig(String adnNetworkSlotId) {
        this(adnNetworkSlotId, 0, null, null);
    }

    public MediationCustomServiceConfig(String adnNetworkSlotId, int biddingType, String adm, String extraData) {
        this.adnNetworkSlotId = adnNetworkSlotId;
        this.biddingType = biddingType;
        this.adm = adm;
        this.extraData = extraData;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public String getAdm() {
        return adm;
    }

    public String getExtraData() {
        return extraData;
    }
}
