/*
 * Plays overlay animations during a camera switch. showSwitchCameraAnim blurs the supplied frame
 * onto mIvBlur and flips it about the X axis. Once the flip passes 90 degrees, the bitmap is
 * replaced once by a copy rotated 180 degrees and mirrored. When the flip ends, mAlphaAnimator
 * fades mIvAnim in, then hides both views, resets the rotation and notifies the listener.
 * mAlphaAnimatorStart is a separate path that shows a blurred frame on mIvModel and fades it out
 * before notifying the same listener. isRunning covers only the flip and the fade-in.
 */
package com.brirevan.production.weiget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.common.util.SampleAnimatorListener;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.FastBlur;
import com.brirevan.vlog.business.production.R;

/**
 * description：切换摄像头View
 */
public class SwitchCameraView extends FrameLayout {

    private static final String TAG = "SwitchCameraView";

    private static final boolean DBG = true;

    private ImageView mIvModel;

    private ImageView mIvBlur;

    private ImageView mIvAnim;

    // 前后置摄像头切换动画
    private ObjectAnimator mSwitchCameraAnimator;

    private ObjectAnimator mAlphaAnimator;

    private ObjectAnimator mModelAlphaAnimator;

    /**
     * Guards the bitmap swap so it happens once per flip, and is reset when each flip starts.
     */
    private boolean hasRotate = false;

    // 动画结束监听器
    private ISwitchCameraAnimListener mSwitchCameraAnimListener;

    public SwitchCameraView(Context context) {
        this(context, null);
    }

    public SwitchCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_switch_camera, this, true);
        mIvModel = findViewById(R.id.iv_switch_Model_view_anim);
        mIvBlur = findViewById(R.id.iv_switch_camera_view_blur);
        mIvAnim = findViewById(R.id.iv_switch_camera_view_anim);
        initAlphaAnim();
        initSwitchAlphaAnim();
    }

    /**
     * description：
     * forward为true时模糊图绕X轴转到180度，否则转到-180度，
     * 转过90度时将图片旋转并镜像
     */
    public void showSwitchCameraAnim(boolean forward, Bitmap modelImage) {
        if (modelImage != null) {
            // Blur radius is 40. With a null image, mIvBlur keeps whatever bitmap it already had.
            mIvBlur.setImageBitmap(FastBlur.getBlurBitmap(getContext(), modelImage, 40, true));
        }
        if (forward) {
            // The flip starts from the current rotationX, so a flip started again mid-rotation
            // continues from that angle.
            mSwitchCameraAnimator = ObjectAnimator.ofFloat(mIvBlur, "rotationX", mIvBlur.getRotationX(), 180);
        } else {
            mSwitchCameraAnimator = ObjectAnimator.ofFloat(mIvBlur, "rotationX", mIvBlur.getRotationX(), -180);
        }
        // The duration scales with how far the current angle is from 180. At 0 degrees it is 500
        // ms, at 90 it is 250 ms, and at 180 it is 0 ms.
        long duration = (long) (500 * (1 - Math.abs(mIvBlur.getRotationX() / 180)));
        mSwitchCameraAnimator.setDuration(duration);
        // A new animator is built on each call, so listeners never pile up on one instance.
        mSwitchCameraAnimator.addListener(new SampleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (DBG) {
                    LogUtil.i(TAG, "mSwitchCameraAnimator#onAnimationStart.");
                }
                hasRotate = false;
                mIvBlur.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (DBG) {
                    LogUtil.d(TAG, "mSwitchCameraAnimator#onAnimationEnd.");
                }
                // The flip hands off to the fade-in, whose end resets mIvBlur and notifies the
                // listener.
                mAlphaAnimator.start();
            }
        });
        mSwitchCameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The absolute value covers both directions, so -95 triggers the swap just as 95
                // does.
                if (Math.abs((Float)animation.getAnimatedValue()) > 90 && !hasRotate) {
                    LogUtil.d("SwitchCameraView", "onAnimationUpdate: rotateBitmap.");
                    hasRotate = true;
                    if (mIvBlur.getDrawable() != null) {
                        // The drawable is a BitmapDrawable when it was set through setImageBitmap,
                        // which is how both branches assign it.
                        mIvBlur.setImageBitmap(mirrorAndRotate(180f, ((BitmapDrawable)mIvBlur.getDrawable()).getBitmap()));
                    } else {
                        LogUtil.w(TAG, "mIvBlur.getDrawable is null.");
                    }
                }
            }
        });
        mSwitchCameraAnimator.start();
    }

    public void mAlphaAnimatorStart(Bitmap modelImage) {
        if (modelImage != null) {
            mIvModel.setImageBitmap(FastBlur.getBlurBitmap(getContext(), modelImage, 40, true));
        }
        // Fades mIvModel from opaque to clear over 1000 ms, and its end callback hides the view
        // and notifies the listener.
        mModelAlphaAnimator.start();
    }

    /**
     * description：旋转并镜像
     */
    private Bitmap mirrorAndRotate(float rotate, Bitmap bitmap) {
        // The bitmap is rotated first and then mirrored. Each step allocates a new bitmap, and a
        // null input gives null.
        return mirrorImageFlipping(rotateBitmap(rotate, bitmap));
    }

    /**
     * description：旋转图片
     */
    private Bitmap rotateBitmap(float rotate, Bitmap bitmap){
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        // Filtering is on for smoother results. Bitmap.createBitmap moves the rotated content back
        // into positive bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * description：以Y轴为中心翻转图片
     */
    private Bitmap mirrorImageFlipping(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        //水平翻转
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    private void initAlphaAnim() {
        // Fades mIvAnim from clear to opaque over 500 ms, and starts only after the flip ends.
        mAlphaAnimator = ObjectAnimator.ofFloat(mIvAnim, "alpha", 0, 1);
        mAlphaAnimator.setDuration(500);
        mAlphaAnimator.addListener(new SampleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (DBG) {
                    LogUtil.d(TAG, "mAlphaAnimator#onAnimationStart.");
                }
                mIvAnim.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (DBG) {
                    LogUtil.d(TAG, "mAlphaAnimator#onAnimationEnd.");
                }
                mIvBlur.setVisibility(GONE);
                // Rotation goes back to 0 so the next flip starts fresh and gets the full 500 ms.
                mIvBlur.setRotationX(0);
                // Alpha is restored to 1 before hiding, so the view is opaque the next time it
                // becomes visible.
                mIvAnim.setAlpha(1f);
                mIvAnim.setVisibility(GONE);
                if (mSwitchCameraAnimListener != null) {
                    mSwitchCameraAnimListener.onAnimEnd();
                }
            }
        });
    }

    private void initSwitchAlphaAnim() {
        mModelAlphaAnimator = ObjectAnimator.ofFloat(mIvModel, "alpha", 1f, 0f);
        mModelAlphaAnimator.setDuration(1000);
        mModelAlphaAnimator.addListener(new SampleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (DBG) {
                    LogUtil.d(TAG, "mAlphaAnimator#onAnimationStart.");
                }
                mIvModel.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (DBG) {
                    LogUtil.d(TAG, "mAlphaAnimator#onAnimationEnd.");
                }
                // Alpha is restored to 1 before hiding, so the view is opaque when shown again.
                mIvModel.setAlpha(1f);
                mIvModel.setVisibility(GONE);
                if (mSwitchCameraAnimListener != null) {
                    mSwitchCameraAnimListener.onAnimEnd();
                }
            }
        });
    }

    public boolean isRunning() {
        // The model fade is not counted, so this can be false while mIvModel is still fading.
        return (mSwitchCameraAnimator != null && mSwitchCameraAnimator.isRunning())
                || (mAlphaAnimator != null && mAlphaAnimator.isRunning());
    }

    public void setSwitchCameraAnimListener(ISwitchCameraAnimListener listener) {
        this.mSwitchCameraAnimListener = listener;
    }

    /**
     * Called at the end of either fade, meaning after a full flip sequence or after the model
     * fade.
     */
    public interface ISwitchCameraAnimListener {
        void onAnimEnd();
    }

}
