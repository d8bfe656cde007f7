/*
 * Checks GBCommonSDK's start order and its process filter. init answers through the callback: it
 * refuses with code -2 until onCreate has run in the main process, and it succeeds afterwards.
 * Before each test, the static flag that onCreate sets is cleared, so every test starts as if the
 * application had not yet started.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GBCommonSDKTest {
    /**
     * The refusal as the callback below formats it, code then message.
     */
    private static final String REFUSED = "-2 onCreate(...) must be called first";
    private final List<String> answers = new ArrayList<>();
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            answers.add("ok");
        }

        @Override
        public void onFailed(int code, String message) {
            answers.add(code + " " + message);
        }
    };

    @Before
    public void forgetTheAppStart() throws Exception {
        // GameApplication has already run onCreate in this process; the flag is put back as before it.
        Field flag = GBCommonSDK.class.getDeclaredField("isExecuteOnCreate");
        flag.setAccessible(true);
        // The field is static, so the target is null. Without this reset, GameApplication's
        // earlier onCreate would make init succeed at once.
        flag.setBoolean(null, false);
    }

    @Test
    public void initRefusesBeforeOnCreateThenReachesTheMiddleware() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // This call comes before onCreate, so it is refused; the call after onCreate answers "ok".
        GBCommonSDK.init(activity, callback);
        GBCommonSDK.onCreate(RuntimeEnvironment.getApplication());
        GBCommonSDK.init(activity, callback);
        assertEquals(Arrays.asList(REFUSED, "ok"), answers);
        assertTrue(GBCommonSDK.isInited());
    }

    @Test
    public void onCreateInAnotherProcessOrInNodexPreparesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A process whose name ends in ":remote" is not the main one, so onCreate should prepare
        // nothing here.
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        GBCommonSDK.onCreate(app);
        String nodex = app.getPackageName() + ":nodex";
        // Both the application info and the shadow report the ":nodex" name, so onCreate sees that
        // process name from either source.
        app.getApplicationInfo().processName = nodex;
        ShadowApplication.setProcessName(nodex);
        GBCommonSDK.onCreate(app);
        // Even with a null activity, init answers with the refusal, which shows that neither
        // onCreate call counted.
        GBCommonSDK.init(null, callback);
        assertEquals(Arrays.asList(REFUSED), answers);
    }
}
