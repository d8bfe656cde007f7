/*
 * Runs Noah as a WindMill custom network under Robolectric. Each test registers a placement whose
 * init and ad adapters are the Noah classes by name, loads a rewarded ad, and records listener
 * callbacks in order in events. Bidding outcomes are read from "NoahSdk" log lines that contain
 * "notice", with the slot token removed. Two tests drive NoahCustomerReward and NoahCustomerProxy
 * directly through attach, using a lambda that records event names.
 */
package com.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomNetwork;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Noah as a WindMill custom network: WindMill starts NoahCustomerProxy and loads NoahCustomerReward by name. */
@RunWith(RobolectricTestRunner.class)
public class NoahCustomerTest {
    /**
     * Shared by the listener and the attach lambdas; JUnit makes a new instance per test, so it
     * starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    private WMRewardAd load(Activity activity, String placement, int bidFloor) {
        WindMillAd.sharedAds().startWithAppId(activity, "wm-app");
        // The custom info carries the appKey, the slot id is "slot-" plus the placement, and the
        // last argument is the bid floor: 0 wins here, while 100000 loses in bidLossIsNoFill.
        WMCustomNetwork.PLACEMENTS.put(placement, new WMCustomNetwork("Noah", "com.custom.NoahCustomerProxy",
                "com.custom.NoahCustomerReward", "{\"appKey\":\"noah-key\"}", "slot-" + placement, 1, bidFloor));
        WMRewardAd ad = new WMRewardAd(activity, new WMRewardAdRequest(placement, null, null));
        ad.setRewardedAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String id) { events.add("loaded"); }
            public void onVideoAdPlayEnd(AdInfo info) { events.add("end"); }
            public void onVideoAdPlayStart(AdInfo info) { events.add("start"); }
            public void onVideoAdClicked(AdInfo info) { events.add("click"); }
            public void onVideoAdClosed(AdInfo info) { events.add("closed"); }
            public void onVideoRewarded(AdInfo info, WMRewardInfo reward) { events.add("reward"); }
            public void onVideoAdLoadError(WindMillError error, String id) { events.add("loadError"); }
            public void onVideoAdPlayError(WindMillError error, String id) { events.add("playError"); }
        });
        // Cleared just before loading, so notices() sees only this load's bidding lines.
        ShadowLog.clear();
        ad.loadAd();
        return ad;
    }

    private String notices() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NoahSdk")) {
            if (item.msg.contains("notice")) {
                // Removes each " slot=…" token up to the next whitespace; lines are joined with no
                // separator, as the expected string in decimalBidPricesAreSent shows.
                s.append(item.msg.replaceAll(" slot=\\S+", ""));
            }
        }
        return s.toString();
    }

    @Test
    public void bidWinThenRewardedVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMRewardAd ad = load(activity, "noah-win", 0);
        assertEquals("win notice price=0", notices());
        ad.show(activity, new HashMap<>());
        // The click before the video ends puts "click" between "start" and "end".
        activity.findViewById(android.R.id.content).findViewWithTag("noah_ad_content").performClick();
        // Sixteen seconds of main-looper time let the video end and the reward fire before the
        // close click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        activity.findViewById(android.R.id.content).findViewWithTag("noah_ad_close").performClick();
        assertEquals("[loaded, start, click, end, reward, closed]", events.toString());
    }

    @Test
    public void bidLossIsNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a floor of 100000, the expected outcome is a loss notice carrying that price with
        // reason=1, then loadError, and playError on show.
        WMRewardAd ad = load(activity, "noah-loss", 100000);
        assertEquals("loss notice price=100000 reason=1", notices());
        ad.show(activity, null);
        assertEquals("[loadError, playError]", events.toString());
    }

    @Test
    public void decimalBidPricesAreSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity, "noah-decimal", 0);
        NoahCustomerReward reward = new NoahCustomerReward();
        // Attaches without WindMill's dispatch; serverExtra supplies the slot id that load
        // registered.
        reward.attach((adapter, event, args) -> events.add(event), new AdInfo("noah-decimal", "Noah"), 1);
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("placementId", "slot-noah-decimal");
        reward.loadAd(activity, new HashMap<>(), serverExtra);
        // Drops the load's own notices, so only the two notifyBiddingResult calls are compared.
        ShadowLog.clear();
        // Prices are sent truncated, not rounded: 150.5 gives 150 and 99.9 gives 99.
        reward.notifyBiddingResult(true, "150.5", new HashMap<>());
        reward.notifyBiddingResult(false, "99.9", new HashMap<>());
        assertEquals("win notice price=150loss notice price=99 reason=1", notices());
    }

    @Test
    public void initWithoutCustomInfoFails() {
        NoahCustomerProxy proxy = new NoahCustomerProxy();
        proxy.attach((adapter, event, args) -> events.add(event));
        // An empty custom-info map must produce callInitFail and nothing else.
        proxy.initializeADN(Robolectric.buildActivity(Activity.class).get().getApplication(), new HashMap<>());
        assertEquals("[callInitFail]", events.toString());
    }
}
