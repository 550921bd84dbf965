/*
 * Plays a one-shot Lottie success animation inside a dialog and closes the dialog when the
 * animation ends, so callers only need to create it and show it.
 */
package com.brirevan.business.content.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.vlog.business.content.R;

/**
 * @desc 兑换成功弹窗，动画播放结束后自动关闭
 */
public class ExchangeSuccessDialog extends SafeDialog {
    private LottieAnimationView animSuccess;

    public ExchangeSuccessDialog(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_exchange_success);
        animSuccess = findViewById(R.id.anim_success);
        animSuccess.playAnimation();
        // This end listener is what closes the dialog; without it the dialog would stay on screen
        // after the animation finishes.
        animSuccess.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    interface OnLongClickListener {
        void onLongClick();
    }
}
