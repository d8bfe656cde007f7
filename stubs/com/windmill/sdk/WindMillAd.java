/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): the SDK's settings and
 * start, and the start of each custom network: the first ad of a network makes its init adapter by
 * class name and calls initializeADN with the application context and the network's custom_info;
 * ads wait for the result, a failed start is tried again by the next ad.
 */
package com.windmill.sdk;

import android.content.Context;
import android.util.Log;

import com.windmill.sdk.custom.WMCustomAdapterProxy;
import com.windmill.sdk.custom.WMCustomNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class WindMillAd {
    private static final String TAG = "WindMillAd";
    private static final WindMillAd INSTANCE = new WindMillAd();
    private final Map<String, Boolean> networkStarted = new HashMap<>();
    private final Map<String, List<Consumer<WindMillError>>> waiting = new HashMap<>();
    private final HashMap<String, String> customMap = new HashMap<>();
    private Context context;
    private String appId;
    private boolean adult;
    private boolean personalized;
    private boolean debug;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public void startWithAppId(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            Log.e(TAG, "startWithAppId: context and app id are required");
            return;
        }
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public boolean isStarted() {
        return appId != null;
    }

    public Context getContext() {
        return context;
    }

    public void initCustomMap(HashMap<String, String> map) {
        if (map != null) {
            customMap.putAll(map);
        }
    }

    public HashMap<String, String> getCustomMap() {
        return customMap;
    }

    /** Starts the network once; done gets null when it runs, or the error of its start. */
    public void startNetwork(WMCustomNetwork network, Consumer<WindMillError> done) {
        String key = network.initAdapter;
        if (Boolean.TRUE.equals(networkStarted.get(key))) {
            done.accept(null);
            return;
        }
        List<Consumer<WindMillError>> queue = waiting.get(key);
        if (queue != null) {
            queue.add(done);
            return;
        }
        queue = new ArrayList<>();
        queue.add(done);
        waiting.put(key, queue);
        WMCustomAdapterProxy proxy;
        try {
            proxy = (WMCustomAdapterProxy) Class.forName(key).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            finishStart(key, new WindMillError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.toString()));
            return;
        }
        proxy.attach((adapter, event, args) -> {
            if (event.equals("callInitSuccess")) {
                finishStart(key, null);
            } else if (event.equals("callInitFail")) {
                finishStart(key, new WindMillError((Integer) args[0], (String) args[1]));
            }
        });
        Map<String, Object> serverExtra = new HashMap<>();
        if (network.customInfo != null) {
            serverExtra.put("custom_info", network.customInfo);
        }
        proxy.initializeADN(context, serverExtra);
    }

    private void finishStart(String key, WindMillError error) {
        List<Consumer<WindMillError>> queue = waiting.remove(key);
        networkStarted.put(key, error == null);
        if (queue != null) {
            for (Consumer<WindMillError> done : queue) {
                done.accept(error);
            }
        }
    }
}
