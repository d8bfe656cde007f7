package jaldalix.common.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the app runs in debug mode, that is, is built debuggable.
 */
public class DebugModeChecker {
    public static final DebugModeChecker INSTANCE = new DebugModeChecker();

    private DebugModeChecker() {
    }

    public boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
