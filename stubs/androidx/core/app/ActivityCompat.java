/*
 * Stand-in for androidx.core's ActivityCompat (served only from Google's repository): the one call
 * the app makes hands on to the framework's Context.checkSelfPermission.
 */
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
