/*
 * Fades a hint view in over 200 ms, optionally setting its text first. It then posts
 * hideNobodyHint through HandlerUtil with a 1000 ms delay, and that method fades the view out over
 * 200 ms and marks it GONE. Callers therefore never hide the shown hint themselves, though
 * hideNobodyHintWithoutAnim drops it at once without any fade. The only state involved is the
 * view's own visibility and alpha.
 */
package com.brirevan.production.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;

/**
 * description ：view 显示隐藏状态
 */
public class AnimationSetViewStateUtils {

    private static final String TAG = "AnimationSetViewStateUt";

    /**
     * 将 nobody view 动画显示并text置为 s
     */
    public static void showNobodyHint(final View view, String s) {
        // An already visible view returns here, so a second call while the hint shows neither
        // changes its text nor schedules another hide.
        if(view.getVisibility()== View.VISIBLE){
            LogUtil.d(TAG, "showNobodyHint() returned: view is visible");
            return;
        }
        // Only TextView subclasses receive the text; any other view is still faded in, but s is
        // ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes VISIBLE as the fade starts, so the fade from alpha 0 is drawn
                // rather than happening on a hidden view.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The hide is posted only after the fade-in has ended, so the hint is fully shown
                // for roughly one second before fading out.
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        hideNobodyHint(view);
                    }
                }, 1*1000L);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(alphaAnimation);
    }


    /**
     * 无动画隐藏nobody hint view
     */
    public static void hideNobodyHintWithoutAnim(View view){
        view.setVisibility(View.GONE);
    }

    /**
     * 动画将 nobody view 隐藏
     */
    public static void hideNobodyHint(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // AlphaAnimation does not change the view's alpha property, so setting it to 1
                // here leaves the view opaque for the next show.
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }
}
