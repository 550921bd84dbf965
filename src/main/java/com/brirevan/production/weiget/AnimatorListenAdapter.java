/*
 * Implements the view Animation listener, not the property Animator one, so it is meant for
 * Animation.setAnimationListener. A subclass can override onAnimationEnd alone.
 */
package com.brirevan.production.weiget;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} whose callbacks do nothing, so a listener overrides only
 * the ones it needs.
 */
public abstract class AnimatorListenAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
