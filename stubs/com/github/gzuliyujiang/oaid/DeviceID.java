/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid, served only from JitPack): whether
 * the device's maker ships an OAID provider.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceID {
    private static final List<String> MAKERS = Arrays.asList("huawei", "honor", "xiaomi", "redmi", "oppo",
            "realme", "oneplus", "vivo", "meizu", "samsung", "lenovo", "zte", "nubia", "asus", "coolpad");

    public static boolean supportedOAID(Context context) {
        return context != null && Build.MANUFACTURER != null
                && MAKERS.contains(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }
}
