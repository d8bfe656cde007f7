package com.elvazo.gromoreadapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomCallback;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** GroMore's side for the tests and the example: records each call* an adapter makes, in order. */
class GroMoreHost implements MediationCustomCallback {
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> args = new ConcurrentHashMap<>();

    @Override
    public void onCall(String name, Object... a) {
        args.put(name, a);
        calls.add(name);
        System.out.println("GroMore got " + name + Arrays.deepToString(a));
    }

    /** Runs the main looper until name has been called (5 s at most); returns its arguments. */
    Object[] await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!calls.contains(name) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(name + " never came; got " + calls, calls.contains(name));
        return args.get(name);
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Clicks the LT ad's button with this tag (content, close or skip) inside root. */
    static void click(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }
}
