/*
 * Wraps the surface view in a layout inflated from the subclass's getLayoutId. The surface is
 * inserted at index 0 so it sits behind the layout's own views, and the layout is returned to the
 * host as the plugin view.
 */
package com.fennelin.theme.graphic.gl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @ClassName GSurfaceLayoutDirector
 * @Description view+surfaceview控制器
 */
public abstract class GSurfaceLayoutDirector extends BaseScaleDirector {

    protected ViewGroup mView;

    public GSurfaceLayoutDirector(Context ctx) {
        super(ctx);
        // getLayoutId runs from this constructor, before subclass fields are initialized, so it
        // must not depend on them.
        mView = (ViewGroup) LayoutInflater.from(ctx).inflate(getLayoutId(), null);
        mView.addView(surfaceView, 0);
    }

    public abstract int getLayoutId();

    public View findViewById(int id) {
        // Searches only within the inflated layout.
        return mView.findViewById(id);
    }

    @Override
    public View getPluginView() {
        return mView;
    }

}
