/*
 * Static entry points that forward to Glide and cast the request managers returned by Glide.with
 * to GlideRequests. Callers get that typed API from one place.
 */
package com.brirevan.vlog.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

public final class GlideApp {

    /**
     * The private constructor prevents instances, so callers use only the static methods.
     */
    private GlideApp(){
    }

    public static File getPhotoCacheDir(Context context){
        return Glide.getPhotoCacheDir(context);
    }

    public static File getPhotoCacheDir(Context context, String s){
        return Glide.getPhotoCacheDir(context, s);
    }

    public static Glide get(Context context){
        return Glide.get(context);
    }

    public static void init(Glide glide){
        Glide.init(glide);
    }

    /**
     * Releases the Glide singleton, and a later get or with call builds a new one.
     */
    public static void tearDown(){
        Glide.tearDown();
    }

    /**
     * Each cast works only if Glide's request manager factory creates GlideRequests objects.
     * Otherwise it throws ClassCastException.
     */
    public static GlideRequests with(Context context){
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity){
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity fragmentactivity){
        return (GlideRequests) Glide.with(fragmentactivity);
    }

    public static GlideRequests with(Fragment fragment){
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(android.support.v4.app.Fragment fragment){
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(View view){
        return (GlideRequests) Glide.with(view);
    }
}
