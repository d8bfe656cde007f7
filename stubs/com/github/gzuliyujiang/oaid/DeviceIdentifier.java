/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid, served only from JitPack): the
 * device's OAID. No maker's OAID service is reachable here, so it is "" (as the library answers
 * before its register call has fetched one).
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceIdentifier {
    public static String getOAID(Context context) {
        return "";
    }
}
