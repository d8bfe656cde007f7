/*
 * Stand-in for TopOn's (AnyThink) prepare info of a native ad (not served by a registry): the views
 * the app's layout gives the ad, here its close view.
 */
package com.anythink.nativead.api;

import android.view.View;

public class ATNativePrepareInfo {
    private View closeView;

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }
}
