/*
 * Runs every LT adapter, plus a com.custom Noah reward adapter, through one WindMill-style
 * sequence under Robolectric, with a host that only prints each callback. Both init adapters start
 * first. Then each table row is built reflectively, attached with bidding type 1, loaded, told its
 * bid won at "100", and displayed in the way its type needs. Each row ends the same way: content
 * is clicked, the clock advances 16 s, and close is clicked, trying both the LT and the Noah tag
 * names. The adapter is then destroyed and the content view emptied, so the next row starts with
 * no leftover views.
 */
package com.elvazo.tobidadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.windmill.sdk.custom.WMCustomAdapter;
import com.windmill.sdk.custom.WMCustomAdapterProxy;
import com.windmill.sdk.custom.WMCustomBannerAdapter;
import com.windmill.sdk.custom.WMCustomHost;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Does WindMill's part for the custom network adapters: starts each network through its init
 * adapter, makes each ad adapter by class name, loads it with local and server extras (client
 * bidding), tells it the bid result, shows it, clicks it, lets its video or countdown run and
 * closes it, printing every callback the adapter makes. Run:
 * mvn -q -B test -Dtest=ToBidExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ToBidExample {
    /**
     * Nothing is asserted; the printed lines are the output. Arguments are printed only when the
     * event has any.
     */
    private final WMCustomHost host = (adapter, event, args) -> System.out.println("  "
            + adapter.getClass().getSimpleName() + " -> " + event + (args.length > 0 ? " " + Arrays.toString(args) : ""));

    private static Map<String, Object> extras(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each init adapter gets its own custom_info JSON: an appId for LT and an appKey for Noah.
        start("com.elvazo.tobidadapter.init.LTAdToBidInitAdapter", "{\"appId\":\"1001\"}", activity);
        start("com.custom.NoahCustomerProxy", "{\"appKey\":\"noah-key\"}", activity);
        // Registering "lt-draw-self" makes the second draw row self-rendered, so the loop reaches
        // both the express and the self-render branch.
        LTDrawAd.SELF_RENDER_AD_IDS.add("lt-draw-self");
        // Each row is a class name and a placementId. A name not starting with "com." is relative
        // to com.elvazo.tobidadapter.
        String[][] ads = {{"banner.LTAdBannerToBidAdapter", "lt-banner"}, {"draw.LTAdDrawToBidAdapter", "lt-draw"},
                {"draw.LTAdDrawToBidAdapter", "lt-draw-self"}, {"interstitial.LTAdInterstitialToBidAdapter", "lt-inter"},
                {"reward.LTAdRewardVideoToBidAdapter", "lt-reward"}, {"slpash.LTAdSplashToBidAdapter", "lt-splash"},
                {"com.custom.NoahCustomerReward", "noah-slot"}};
        for (String[] ad : ads) {
            // For example, "banner.LTAdBannerToBidAdapter" becomes
            // "com.elvazo.tobidadapter.banner.LTAdBannerToBidAdapter", while
            // "com.custom.NoahCustomerReward" is used unchanged.
            String name = ad[0].startsWith("com.") ? ad[0] : "com.elvazo.tobidadapter." + ad[0];
            System.out.println(name + " placementId=" + ad[1]);
            WMCustomAdapter adapter = (WMCustomAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
            // The AdInfo id is "wm-" plus the placementId, and bidding type 1 selects client
            // bidding for every row.
            adapter.attach(host, new AdInfo("wm-" + ad[1], name), 1);
            Map<String, Object> local = new HashMap<>();
            Map<String, Object> server = extras("placementId", ad[1]);
            // Splash loading also needs a container, so it has its own overload.
            if (adapter instanceof WMCustomSplashAdapter) {
                ((WMCustomSplashAdapter) adapter).loadAd(activity, content, local, server);
            } else {
                // Every other format is loaded through a public loadAd(Context, Map, Map) found on
                // the concrete class. getMethod throws if an adapter lacks it.
                adapter.getClass().getMethod("loadAd", Context.class, Map.class, Map.class).invoke(adapter, activity, local, server);
            }
            // The bid result is reported after loading and before any show, with price "100" and
            // the same "wm-" id in its extras.
            adapter.notifyBiddingResult(true, "100", extras("placementId", "wm-" + ad[1]));
            if (adapter instanceof WMCustomBannerAdapter) {
                content.addView(((WMCustomBannerAdapter) adapter).getBannerView());
            } else if (adapter instanceof WMCustomNativeAdapter) {
                WMNativeAdData data = ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0);
                // Express data brings its own view; self-render data needs a container and a
                // render that supplies the view.
                if (data.isExpressAd()) {
                    content.addView(data.getExpressAdView());
                } else {
                    WMNativeAdContainer container = new WMNativeAdContainer(activity);
                    content.addView(container);
                    data.connectAdToView(activity, container, new WMNativeAdRender<WMNativeAdData>() {
                        public View createView(Context context, int type) {
                            View view = new FrameLayout(context);
                            // The created view is tagged "lt_ad_content" so the click step after
                            // the switch can find and click it.
                            view.setTag("lt_ad_content");
                            return view;
                        }

                        public void renderAdView(View view, WMNativeAdData d) {
                            System.out.println("  render: " + d.getTitle() + " / " + d.getCTAText());
                        }
                    });
                }
            } else if (adapter instanceof WMCustomInterstitialAdapter) {
                ((WMCustomInterstitialAdapter) adapter).showAd(activity, new HashMap<>(), server);
            } else if (adapter instanceof WMCustomRewardAdapter) {
                ((WMCustomRewardAdapter) adapter).showAd(activity, new HashMap<>(), server);
            } else {
                ((WMCustomSplashAdapter) adapter).showAd(activity, content, server);
            }
            // Tags that have no view in content are skipped, so one call serves both naming
            // schemes.
            click(content, "lt_ad_content", "noah_ad_content");
            // Advancing 16 s lets video and countdown timers run out before close is tried.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            click(content, "lt_ad_close", "noah_ad_close");
            adapter.destroyAd();
            // Clearing the content keeps one row's buttons from being found by the next row's
            // clicks.
            content.removeAllViews();
        }
    }

    private void start(String initAdapter, String customInfo, Activity activity) throws Exception {
        System.out.println(initAdapter + " custom_info=" + customInfo);
        // Init adapters are created through WMCustomAdapterProxy, and the application rather than
        // the activity is passed as the context.
        WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) Class.forName(initAdapter).getDeclaredConstructor().newInstance();
        proxy.attach(host);
        proxy.initializeADN(activity.getApplication(), extras("custom_info", customInfo));
    }

    /**
     * Unlike the test class's click, a missing tag here is ignored rather than failing the run.
     */
    private static void click(ViewGroup content, String... tags) {
        for (String tag : tags) {
            View view = content.findViewWithTag(tag);
            if (view != null) {
                view.performClick();
            }
        }
    }
}
