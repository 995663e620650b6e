/*
 * Extends ContextWrapper to take a Context, and implements Glide's listener for any model type.
 */
package com.melvarex.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvarex.helpers.AnalyticsManager;

/**
 * The app's Glide listener: reports a picture that fails to load and lets Glide go on as usual.
 */
public class ImageRequestListener extends ContextWrapper implements RequestListener<Object> {

    public ImageRequestListener(Context base) {
        super(base);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        // Glide may pass a null exception, so a fallback exception names the model that failed.
        AnalyticsManager.getAnalyticsManagerInstance().reportException(e != null ? e : new Exception("Image failed to load: " + model));
        // Returning false lets Glide do its own handling, such as setting the error placeholder on
        // the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the loaded resource on the target as usual.
        return false;
    }
}
