/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): the app's holder for a self-render
 * draw ad; the SDK shows the ad in its root view and closes it through its close view.
 */
package com.elvazo.ltsdk.core.view.holder.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.load.data.DrawAdDataSource;

public abstract class DrawAdCustomHolder {
    protected final Context context;
    protected final DrawAdDataSource dataSource;

    public DrawAdCustomHolder(Context context, DrawAdDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public abstract ViewGroup getRootView();

    public abstract void showAd();

    public abstract void destroy();

    public abstract View getShakeView();

    public abstract View getCloseView();
}
