package com.brirevan.vlog.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Static entry points that forward to Glide and cast the request manager to GlideRequests.
 */
public final class GlideApp {

    private GlideApp(){
    }

    public static File getPhotoCacheDir(Context context){
        return Glide.a(context);
    }

    public static File getPhotoCacheDir(Context context, String s){
        return Glide.a(context, s);
    }

    public static Glide get(Context context){
        return Glide.b(context);
    }

    public static void init(Glide glide){
        Glide.a(glide);
    }

    public static void tearDown(){
        Glide.a();
    }

    /**
     * The cast only holds while the generated request manager factory yields GlideRequests.
     */
    public static GlideRequests with(Context context){
        return (GlideRequests) Glide.c(context);
    }

    public static GlideRequests with(Activity activity){
        return (GlideRequests) Glide.a(activity);
    }

    public static GlideRequests with(FragmentActivity fragmentactivity){
        return (GlideRequests) Glide.a(fragmentactivity);
    }

    public static GlideRequests with(Fragment fragment){
        return (GlideRequests) Glide.a(fragment);
    }

    public static GlideRequests with(android.support.v4.app.Fragment fragment){
        return (GlideRequests) Glide.a(fragment);
    }

    /**
     * The view form picks the request lifecycle from the fragment or activity holding the view.
     */
    public static GlideRequests with(View view){
        return (GlideRequests) Glide.a(view);
    }
}
