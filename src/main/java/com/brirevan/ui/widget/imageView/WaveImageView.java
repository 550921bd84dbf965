/*
 * Wraps ImageView so a frame animation set as its image drawable can be started and stopped:
 * startAnimation caches the drawable only if it is an AnimationDrawable, and stopAnimation acts on
 * that cached instance. The two resource setters only delegate.
 */
package com.brirevan.ui.widget.imageView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WaveImageView extends ImageView {

    /**
     * Stays null until startAnimation finds an AnimationDrawable, so stopAnimation does nothing
     * before then.
     */
    private AnimationDrawable mDrawable;

    public WaveImageView(Context context) {
        super(context);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
    }

    public void startAnimation() {
        if (getDrawable() != null && getDrawable() instanceof AnimationDrawable) {
            mDrawable = (AnimationDrawable) getDrawable();
            mDrawable.start();
        }
    }

    public void stopAnimation() {
        if (mDrawable != null && mDrawable.isRunning()) {
            mDrawable.stop();
        }
    }
}
