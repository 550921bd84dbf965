/*
 * Loads images into an ImageView through GlideApp, with variants that add placeholder and error
 * drawables, circle cropping or rounded corners. Each loader first calls checkContextIsNull. When
 * the context is null or belongs to a finishing or destroyed Activity, the loader does nothing, so
 * callbacks that arrive after a screen closes skip the load. clearMemory empties Glide's memory
 * cache.
 */
package com.brirevan.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.vlog.config.GlideApp;

public class ImageGlideUtil {

    /**
     * Despite the name, true also means the context is an Activity that is finishing or destroyed,
     * and Glide throws when asked to load for a destroyed Activity. Application and other
     * non-Activity contexts always pass.
     */
    public static boolean checkContextIsNull(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void loadImage(Context context, Object url, ImageView target) {
        loadImage(context, url, target, null);
    }

    public static void loadImage(Context context, Object url, ImageView target, RequestOptions requestOptions) {
        if (checkContextIsNull(context)) {
            return;
        }

        // A null requestOptions means Glide's defaults, so the three-argument overload is the same
        // as passing null here.
        if (requestOptions == null) {
            GlideApp.with(context).load(url).into(target);
        } else {
            GlideApp.with(context).load(url).apply(requestOptions).into(target);
        }
    }

    public static void loadImageForDefaultIcon(Context context, int defaultRes, Object url, ImageView target) {
        if (checkContextIsNull(context)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultRes).error(defaultRes);
        GlideApp.with(context).load(url).apply(requestOptions).into(target);
    }

    public static void loadCircleImage(Context context, Object url, ImageView target) {
        if (checkContextIsNull(context)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        GlideApp.with(context).load(url).apply(requestOptions).into(target);
    }

    public static void loadRoundImage(Context context, Object url, ImageView target, int roundRadius) {
        if (checkContextIsNull(context)) {
            return;
        }
        // bitmapTransform makes RoundedCorners the transformation for this load; its radius is in
        // pixels, so 16 rounds each corner with a 16px radius.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(roundRadius));
        GlideApp.with(context).load(url).apply(requestOptions).into(target);
    }

    public static void loadCircleImageForDefaultIcon(Context context, int  defaultRes, Object url, ImageView target) {
        if (checkContextIsNull(context)) {
            return;
        }
        // circleCrop applies to the loaded image only; the placeholder and error drawables are
        // shown as they are.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultRes).error(defaultRes).circleCrop();
        GlideApp.with(context).load(url).apply(requestOptions).into(target);
    }

    public static void loadCircleImageForErrorIcon(Context context, int errorRes, Object url, ImageView target) {
        if (checkContextIsNull(context)) {
            return;
        }
        // Unlike loadCircleImageForDefaultIcon, no placeholder is set, so nothing is shown while
        // the load is in progress.
        RequestOptions requestOptions = new RequestOptions().error(errorRes).circleCrop();
        GlideApp.with(context).load(url).apply(requestOptions).into(target);
    }

    /**
     * No context check here, and Glide requires this call on the main thread.
     */
    public static void clearMemory(Context context) {
        GlideApp.get(context).clearMemory();
    }
}
