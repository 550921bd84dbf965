/*
 * Wraps Glide loads into an ImageView behind one guard: each loader first calls checkContextIsNull
 * and returns without issuing a request when the context is null or belongs to a destroyed or
 * finishing Activity. The loaders differ only in the RequestOptions they build: none,
 * caller-supplied, placeholder and error icons, circle crop, or rounded corners.
 */
package com.brirevan.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 加载扩展工具类
 */
public class ImageGlideUtil {


    /**
     * 判断Context是否为null，或者Activity是否已经被销毁或正在结束
     *
     * @param context 需要处理的对象
     * @return true 为null或者已经被销毁
     */
    public static boolean checkContextIsNull(Context context) {

        if (context == null) {
            return true;
        }

        // Only Activity contexts get a lifecycle check; any other non-null Context, such as the
        // application context, always passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Either state counts as unusable; isFinishing catches an Activity that has begun
            // closing but is not yet destroyed.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
        }


        return false;
    }

    public static void loadImage(Context context, Object objData, ImageView imageView) {
        // Passes null options, which the four-argument overload treats as a plain load.
        loadImage(context, objData, imageView, null);
    }


    /**
     * 加载普通图片
     *
     * @param context    上下文
     * @param objData    需要显示的图片源
     * @param imageView  控件
     * @param requestOptions 加载选项，为null时不使用
     */
    public static void loadImage(Context context, Object objData, ImageView imageView,
            RequestOptions requestOptions) {
        if (checkContextIsNull(context)) {
            return;
        }

        // Null options take their own branch so apply is never called with null.
        if (requestOptions == null) {
            Glide.with(context).load(objData).into(imageView);
        } else {
            Glide.with(context).load(objData).apply(requestOptions).into(imageView);
        }
    }


    /**
     * 加载默认图片或者是异常图片
     *
     * @param context     上下文
     * @param defaultIcon 需要显示的默认图片
     * @param objData     图片资源
     * @param imageView   控件
     */
    public static void loadImageForDefaultIcon(Context context, int defaultIcon, Object objData,
            ImageView imageView) {
        if (checkContextIsNull(context)) {
            return;
        }
        // The same icon is shown while loading and again if the load fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultIcon).error(defaultIcon);
        Glide.with(context).load(objData).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, Object objData, ImageView imageView) {
        if (checkContextIsNull(context)) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions().circleCrop();
        Glide.with(context).load(objData).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context context, Object objData, ImageView imageView, int radius) {
        if (checkContextIsNull(context)) {
            return;
        }

        // bitmapTransform makes RoundedCorners the transformation for this request; radius is in
        // pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(context).load(objData).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImageForDefaultIcon(Context context, int defaultIcon, Object objData, ImageView imageView) {
        if (checkContextIsNull(context)) {
            return;
        }

        // Same as loadImageForDefaultIcon except that the loaded image is circle-cropped.
        RequestOptions requestOptions = new RequestOptions().placeholder(defaultIcon).error(defaultIcon).circleCrop();
        Glide.with(context).load(objData).apply(requestOptions).into(imageView);
    }

    public static void loadCircleImageForErrorIcon(Context context, int errorIcon, Object objData,
            ImageView imageView) {
        if (checkContextIsNull(context)) {
            return;
        }

        // Only an error icon is set here, with no placeholder, unlike
        // loadCircleImageForDefaultIcon.
        RequestOptions requestOptions = new RequestOptions().error(errorIcon).circleCrop();
        Glide.with(context).load(objData).apply(requestOptions).into(imageView);
    }

    public static void clearMemory(Context context){
        // Clears Glide's in-memory cache; unlike the loaders this does not run the context check.
        Glide.get(context).clearMemory();
    }
}
