package com.elvazo.tobidadapter.init;

/**
 * The network's custom_info from the ToBid dashboard, read by Gson: {"appId": "..."}.
 */
public class InitCustomBean {
    public String appId;
}
