/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): a rewarded video. loadAd
 * needs the SDK started and a placement in WMCustomNetwork.PLACEMENTS; it starts the placement's
 * custom network, makes its reward adapter by class name and loads it with the request's options
 * (local extras) and {placementId: the network's placement id} (server extras). Under client
 * bidding (type 1) the load ends when both the load and the price have arrived: a price at or above
 * the bid floor wins (notifyBiddingResult(true, floor)), a lower one loses (notifyBiddingResult(false,
 * floor)) and the load fails with no fill. The adapter's events reach the listener; an ad is shown
 * once.
 */
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomHost;
import com.windmill.sdk.custom.WMCustomNetwork;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class WMRewardAd implements WMCustomHost {
    private final Activity activity;
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private WMCustomNetwork network;
    private WMCustomRewardAdapter adapter;
    private final Map<String, Object> serverExtra = new HashMap<>();
    private AdInfo adInfo;
    private boolean loaded;
    private boolean ready;
    private boolean shown;
    private String price;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        if (!WindMillAd.sharedAds().isStarted()) {
            loadError(WindMillError.ERROR_NOT_INIT);
            return;
        }
        network = WMCustomNetwork.PLACEMENTS.get(placementId);
        if (network == null) {
            loadError(new WindMillError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "no ad source for " + placementId));
            return;
        }
        WindMillAd.sharedAds().startNetwork(network, error -> {
            if (error != null) {
                loadError(error);
                return;
            }
            try {
                adapter = (WMCustomRewardAdapter) Class.forName(network.adAdapter).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                loadError(new WindMillError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.toString()));
                return;
            }
            adInfo = new AdInfo(placementId, network.name);
            adapter.attach(this, adInfo, network.biddingType);
            serverExtra.put("placementId", network.networkPlacementId);
            Map<String, Object> localExtra = new HashMap<>();
            if (request.getOptions() != null) {
                localExtra.putAll(request.getOptions());
            }
            adapter.loadAd(activity, localExtra, serverExtra);
        });
    }

    public boolean isReady() {
        return ready && !shown && adapter.isReady();
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            if (listener != null) {
                listener.onVideoAdPlayError(WindMillError.ERROR_AD_NOT_READY, request.getPlacementId());
            }
            return;
        }
        shown = true;
        adapter.showAd(activity, options != null ? options : new HashMap<>(), serverExtra);
    }

    @Override
    public void onAdapterEvent(Object source, String event, Object... args) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case "callLoadSuccess":
                loaded = true;
                finishLoad();
                break;
            case "callLoadBiddingSuccess":
                price = ((BidPrice) args[0]).getPrice();
                finishLoad();
                break;
            case "callLoadFail":
                loadError(toError((WMAdapterError) args[0]));
                break;
            case "callVideoAdShow":
                listener.onVideoAdPlayStart(adInfo);
                break;
            case "callVideoAdClick":
                listener.onVideoAdClicked(adInfo);
                break;
            case "callVideoAdPlayComplete":
            case "callVideoAdSkipped":
                listener.onVideoAdPlayEnd(adInfo);
                break;
            case "callVideoAdReward":
                listener.onVideoRewarded(adInfo, new WMRewardInfo((Boolean) args[0]));
                break;
            case "callVideoAdClosed":
                listener.onVideoAdClosed(adInfo);
                break;
            case "callVideoAdPlayError":
                listener.onVideoAdPlayError(toError((WMAdapterError) args[0]), request.getPlacementId());
                break;
            default:
                break;
        }
    }

    private void finishLoad() {
        if (!loaded || ready || (network.biddingType == 1 && price == null)) {
            return;
        }
        if (network.biddingType == 1) {
            boolean win = parsePrice(price) >= network.bidFloor;
            Map<String, Object> extra = new HashMap<>();
            extra.put("placementId", request.getPlacementId());
            adapter.notifyBiddingResult(win, String.valueOf(network.bidFloor), extra);
            if (!win) {
                loadError(new WindMillError(WindMillError.ERROR_AD_NO_FILL.getErrorCode(), "bid " + price + " below floor " + network.bidFloor));
                return;
            }
        }
        ready = true;
        listener.onVideoAdLoadSuccess(request.getPlacementId());
    }

    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static WindMillError toError(WMAdapterError error) {
        return new WindMillError(error.getErrorCode(), error.getMessage());
    }

    private void loadError(WindMillError error) {
        if (listener != null) {
            listener.onVideoAdLoadError(error, request.getPlacementId());
        }
    }
}
