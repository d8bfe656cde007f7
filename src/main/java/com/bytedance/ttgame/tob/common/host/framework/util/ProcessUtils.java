package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;

public class ProcessUtils {
    /**
     * The main process is the one named after the application's process (by default its package).
     */
    public static boolean isInMainProcess(Context context) {
        String processName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        return processName != null && processName.equals(context.getApplicationInfo().processName);
    }
}
