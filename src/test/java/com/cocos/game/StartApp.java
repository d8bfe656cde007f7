package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android would: the manifest's launcher activity (or, with
 * -Durl=..., the activity that takes that deep link), then the 3000 ms of the launch screen. It prints
 * the activity showing, its view tree and what the engine stand-in and the middleware received.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Durl=szyg://open?x=1]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.getPackageName());
        Activity launch = show(intent, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println(launch.getClass().getSimpleName() + " finishing: " + launch.isFinishing());
        if (next != null) {
            show(next, next.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.startsWith("Robolectric")) System.out.println(item.tag + ": " + item.msg);
        }
    }

    private static Activity show(Intent intent, String className) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("== showing " + className + (intent.getData() != null ? " with " + intent.getData() : ""));
        printTree(activity.getWindow().getDecorView(), "");
        return activity;
    }

    private static void printTree(View view, String indent) {
        String id = view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTree(group.getChildAt(i), indent + "  ");
        }
    }
}
