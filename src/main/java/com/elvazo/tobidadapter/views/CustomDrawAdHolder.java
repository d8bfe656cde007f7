/*
 * Lets the draw ad SDK use a view group the app has already rendered as the root of a self-render
 * ad. The context and data source go to the base holder. showAd and destroy do nothing, and there
 * is no shake or close view: both getters return null.
 */
package com.elvazo.tobidadapter.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.load.data.DrawAdDataSource;
import com.elvazo.ltsdk.core.view.holder.custom.DrawAdCustomHolder;

/**
 * Gives the draw ad SDK the app's rendered view as the root of a self-render ad.
 */
public class CustomDrawAdHolder extends DrawAdCustomHolder {

    private final ViewGroup rootView;

    public CustomDrawAdHolder(Context context, ViewGroup rootView, DrawAdDataSource dataSource) {
        super(context, dataSource);
        this.rootView = rootView;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public View getShakeView() {
        return null;
    }

    @Override
    public View getCloseView() {
        return null;
    }
}
