/*
 * Stand-in for TopOn's (AnyThink) native base of a custom network (not served by a registry): the
 * loaded ads come back as CustomNativeAd objects.
 */
package com.anythink.nativead.unitgroup.api;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }
}
