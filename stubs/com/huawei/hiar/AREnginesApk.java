/*
 * Stand-in for AR Engine's AREnginesApk (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): the
 * device's answer about the HUAWEI AR Engine service app comes from AREngineInput.serviceReady.
 */
package com.huawei.hiar;

import android.content.Context;

public class AREnginesApk {
    public static boolean isAREngineApkReady(Context context) {
        return AREngineInput.serviceReady;
    }
}
