/*
 * Slides one bound view up from one own height below into place, or down out by one own height,
 * each over 250 ms. bindView must run first; until then both start methods log a warning and
 * return. Each animation is built on its first start and reused after that. Its listener is
 * attached only at that point.
 */
package com.brirevan.production.util;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.brirevan.log.LogUtil;

public class TranslationAnimUtil {
    private static final String TAG = "TranslationAnimUtil";
    private View view;
    private Animation.AnimationListener animUpListener;
    private Animation.AnimationListener animDownListener;
    private TranslateAnimation translationUpAnim;
    private TranslateAnimation translationDownAnim;

    public static final int DURATION_MILLIS = 250;

    /**
     * Listeners are read only when each animation is first built, so new listeners passed here
     * after a start don't reach the cached animation, while a new view is used on the next start.
     */
    public void bindView(View view, Animation.AnimationListener animUpListener, Animation.AnimationListener animDownListener){
        this.view = view;
        this.animUpListener = animUpListener;
        this.animDownListener = animDownListener;
    }

    public void startTranslationUpAnim(){
        if (view == null) {
            Log.w(TAG, "startTranslationUpAnim: view is null,check was bind view");
            return;
        }
        LogUtil.i(TAG, "startTranslationUpAnim view height:" + view.getHeight());
        if (translationUpAnim == null) {
            // RELATIVE_TO_SELF with Y going from 1f to 0f starts one full view height below the
            // laid-out position. For example, a 300 px tall view starts 300 px lower and ends in
            // place; X stays 0.
            translationUpAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
            if(animUpListener != null){
                translationUpAnim.setAnimationListener(animUpListener);
            }
        }
        // Duration is set on every start, so the cached instance always runs for DURATION_MILLIS.
        translationUpAnim.setDuration(DURATION_MILLIS);
        view.startAnimation(translationUpAnim);
    }

    public void startTranslationDownAnim(){
        if (view == null) {
            Log.w(TAG, "startTranslationDownAnim: view is null,check was bind view");
            return;
        }
        LogUtil.i(TAG, "startTranslationDownAnim view height:" + view.getHeight());
        if (translationDownAnim == null) {
            // Y goes from 0f to 1f, ending one height below. Fill-after is not set, so once the
            // animation ends the view draws at its laid-out position again unless the down
            // listener changes it.
            translationDownAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
            if(animDownListener != null){
                translationDownAnim.setAnimationListener(animDownListener);
            }
        }
        translationDownAnim.setDuration(DURATION_MILLIS);
        view.startAnimation(translationDownAnim);
    }
}
