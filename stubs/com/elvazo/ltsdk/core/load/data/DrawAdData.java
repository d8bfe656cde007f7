/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): a draw ad's material together with
 * the listener of its events.
 */
package com.elvazo.ltsdk.core.load.data;

import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;

public class DrawAdData {
    private final DrawAdDataSource dataSource;
    private LTAdDrawNativeEventListener listener;

    public DrawAdData(DrawAdDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DrawAdDataSource getDrawAdDataSource() {
        return dataSource;
    }

    public void setAdEventListener(LTAdDrawNativeEventListener listener) {
        this.listener = listener;
    }
}
