/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer.model;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

/**
 * What a player is made with: a context and the lifecycle owner whose pause, resume and destroy
 * the player follows.
 */
public class Configuration {

    public final Context context;

    public final LifecycleOwner lifecycleOwner;

    public Configuration(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }
}
