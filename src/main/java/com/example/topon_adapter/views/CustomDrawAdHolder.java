/*
 * Adapts a draw ad data source to a custom holder whose root view is supplied by the caller and
 * whose close view comes from the framework's native prepare info.
 */
package com.example.topon_adapter.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.elvazo.ltsdk.core.load.data.DrawAdDataSource;
import com.elvazo.ltsdk.core.view.holder.custom.DrawAdCustomHolder;

public class CustomDrawAdHolder extends DrawAdCustomHolder {

    private final ViewGroup rootView;
    private final ATNativePrepareInfo atNativePrepareInfo;

    /**
     * rootView is the view the ad is rendered into. prepareInfo may be null.
     */
    public CustomDrawAdHolder(Context context, ViewGroup rootView, DrawAdDataSource dataSource, ATNativePrepareInfo prepareInfo) {
        // The base holder receives only the context and data source; the root view and prepare
        // info are kept here.
        super(context, dataSource);
        this.rootView = rootView;
        this.atNativePrepareInfo = prepareInfo;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Both showAd and destroy are no-ops in this holder.
     */
    @Override
    public void showAd() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public View getShakeView() {
        // No shake view is ever offered.
        return null;
    }

    @Override
    public View getCloseView() {
        // The close view comes from the prepare info when one was given; otherwise none is
        // returned.
        if (atNativePrepareInfo != null) {
            return atNativePrepareInfo.getCloseView();
        }
        return null;
    }
}
