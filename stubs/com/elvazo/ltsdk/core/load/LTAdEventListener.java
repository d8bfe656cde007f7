/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): the events every format's ad reports
 * while it is shown.
 */
package com.elvazo.ltsdk.core.load;

public interface LTAdEventListener {
    void onAdShow();

    void onAdClicked();

    void onAdRenderFail(int code, String message);

    void onClosed();
}
