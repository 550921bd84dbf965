/*
 * Shows a module name label and then, depending on settings, a rotating list of tips in a
 * SwitchTextView. showModuleView stores the show type, name and tips, makes the name visible and
 * schedules mModuleNameDismissTask after 3 s. That task slides the name up and, for
 * SHOW_TYPE_MODULE_NAME_AND_TIP, shows the tips. With TIP_SHOW_TYPE_SINGLE the tip-animation
 * callback stops the rotation once every tip has been shown and fades the tips out 5 s later. The
 * looper type keeps rotating. Timers go through one main-looper Handler, and they are cancelled
 * before being posted again.
 */
package com.brirevan.production.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;
import com.brirevan.vlog.business.production.R;

public class TabTipBar extends RelativeLayout {

    private static final String TAG = "BeautySeekBar";
    /** 模块名称常驻显示时间（3s） */
    private static final long MODULE_NAME_DISMISS_DELAY_TIME = 3000L;

    public static final int SHOW_TYPE_SINGLE_MODULE_NAME = 0x01;
    public static final int SHOW_TYPE_MODULE_NAME_AND_TIP = 0x02;

    public static final int TIP_SHOW_TYPE_SINGLE = 0x01;
    public static final int TIP_SHOW_TYPE_LOOPER = 0x02;

    /**
     * Slides the module name up and hides it; created once in initStartAnim and reused.
     */
    private ObjectAnimator mModuleNameDismissAnim;
    private ObjectAnimator mTipViewHideAnimator;

    private TextView mTvModuleName;

    /** 滚动的文字 */
    private SwitchTextView mSwitchTipView;

    /**
     * Only SHOW_TYPE_MODULE_NAME_AND_TIP is checked; any other value means the tips do not follow
     * the name automatically.
     */
    private int mShowType;
    /** 滚动文字逻辑类型 */
    private int mTipShowType;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mModuleName;
    private String[] mSwitchTips;

    public TabTipBar(Context context) {
        this(context, null);
    }

    public TabTipBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTipBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_integrate_module_tab_tip, this, true);

        mTvModuleName = (TextView) findViewById(R.id.iv_tab_tip_view_module_name);
        mSwitchTipView = (SwitchTextView) findViewById(R.id.view_tab_tip_view_switch_tip);

        initStartAnim();
        initSwitchTipAnim();
    }

    public void setTipShowType(int tipShowType) {
        this.mTipShowType = tipShowType;
    }

    public void updateShowType(int showType) {
        mShowType = showType;
    }

    public void showModuleView(int showType, String moduleName, String[] switchTips) {
        updateShowType(showType);
        setModuleName(moduleName);
        setSwitchTips(switchTips);
        startShowModule();
    }

    /**
     * 继续完成TIP的显示：
     * 1、如果需要显示滚动Tip，已经显示完成不需要再显示
     * 2、如果不显示滚动TIP，直接隐藏模块名称
     */
    public void continueShowTip() {
        // Starts the slide-up now instead of waiting for the 3 s timer.
        if (mTvModuleName.getVisibility() == View.VISIBLE) {
            mModuleNameDismissAnim.start();
        }
        if (mSwitchTipView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Until setTipShowType is called the type is 0, which matches neither case, so nothing is
        // shown here.
        switch (mTipShowType) {
            case TIP_SHOW_TYPE_SINGLE:
                // 如果showTime大于轮播的条目数则放弃显示轮播tip的机会
                if (mSwitchTipView.getHasShowRounds() < 1) {
                    dealSwitchTipShow();
                }
                break;
            case TIP_SHOW_TYPE_LOOPER:
                dealSwitchTipShow();
                break;
        }
    }

    public void refreshSwitchTips(String[] tips) {
        setSwitchTips(tips);
        // 如果正显示模块名称，则不干预，等名称隐藏之后根据showType来决定是否显示滚动tips
        if (mTvModuleName.getVisibility() == View.VISIBLE) {
            return;
        }
        dealSwitchTipShow();
    }

    /**
     * 隐藏所有tips展示
     */
    public void hideTipsShow() {
        if (mTvModuleName.getVisibility() == View.VISIBLE) {
            mTvModuleName.setVisibility(View.GONE);
            // The pending timers are removed only when the name was visible; a pending fade of the
            // tips is left alone otherwise.
            mMainHandler.removeCallbacks(mModuleNameDismissTask);
            mMainHandler.removeCallbacks(mTipViewHideAction);
        }
        mSwitchTipView.setVisibility(View.GONE);
    }

    private void initSwitchTipAnim() {
        mSwitchTipView.setShowAnimListener(new SwitchTextView.IShowTextAnimCallBack() {
            @Override
            public void onAnimationEnd(int showTextTimes) {
                // For any type other than single, including the default 0, tips keep rotating and
                // are never hidden here.
                if (mTipShowType != TIP_SHOW_TYPE_SINGLE) return;
                // With 3 tips, the count reaches 3 once the third tip is set, so rotation stops on
                // the last tip.
                if (showTextTimes >= mSwitchTipView.getContentLength()) {
                    mSwitchTipView.stop();
                    hideTipViewWithAnim();
                }

            }
        });
    }

    private void initStartAnim() {
        mModuleNameDismissAnim = ObjectAnimator.ofFloat(
                mTvModuleName, "translationY", 0f, DimenUtil.dp2px(getContext(), -30f));
        mModuleNameDismissAnim.setDuration(500);
        mModuleNameDismissAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTvModuleName.setVisibility(View.GONE);
                // Restoring translation to 0 lets the next show start from the resting position.
                resetModuleNameView();
            }
        });
    }

    private void setModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }

    private void setSwitchTips(String[] switchTips) {
        this.mSwitchTips = switchTips;
    }

    private void startShowModule() {
        LogUtil.i(TAG, "startShowModule.");
        // Cancelling a running slide fires its end listener, which sets the label GONE; making the
        // label VISIBLE after this call overrides that.
        resetModuleNameView();
        mTvModuleName.setText(mModuleName);
        mTvModuleName.setVisibility(View.VISIBLE);
        mSwitchTipView.setVisibility(View.GONE);
        // Removing first makes a repeated call restart the 3 s countdown instead of running two
        // dismiss tasks.
        mMainHandler.removeCallbacks(mModuleNameDismissTask);
        mMainHandler.removeCallbacks(mTipViewHideAction);
        mMainHandler.postDelayed(mModuleNameDismissTask, MODULE_NAME_DISMISS_DELAY_TIME);
    }

    private void dealSwitchTipShow() {
        if (mSwitchTips == null || mSwitchTips.length == 0) {
            LogUtil.i(TAG, "dealSwitchTipShow: don't need show switch tip.");
            return;
        }
        showSwitchTip();
    }

    private void showSwitchTip() {
        mSwitchTipView.setTexts(mSwitchTips);
        // setVisibility(VISIBLE) on SwitchTextView resets its count and position and starts
        // rotation, so the tips start again from the first entry.
        mSwitchTipView.setVisibility(View.VISIBLE);
    }

    private void hideTipViewWithAnim() {
        // Leaves the last tip readable for 5 s before the 500 ms fade starts.
        mMainHandler.postDelayed(mTipViewHideAction, 5000);
    }

    private Runnable mModuleNameDismissTask = new Runnable() {
        @Override
        public void run() {
            mModuleNameDismissAnim.start();
            LogUtil.i(TAG, "mModuleNameDismissTask#run: showType: " + mShowType);
            if (mShowType == SHOW_TYPE_MODULE_NAME_AND_TIP) {
                dealSwitchTipShow();
            }
        }
    };

    private Runnable mTipViewHideAction = new Runnable() {
        @Override
        public void run() {
            // A new animator is built on each run, and mTipViewHideAnimator only keeps the latest
            // one.
            mTipViewHideAnimator = ObjectAnimator.ofFloat(mSwitchTipView, "alpha", 1.0f, 0.0f);
            mTipViewHideAnimator.setDuration(500);
            mTipViewHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchTipView.setVisibility(View.GONE);
                    // Restores opacity after hiding, so the next time the tips become VISIBLE they
                    // are not fully transparent.
                    mSwitchTipView.setAlpha(1f);
                    LogUtil.d(TAG, "onAnimationEnd: hideTipViewWithAnim.");
                }
            });
            mTipViewHideAnimator.start();
        }
    };

    private void resetModuleNameView() {
        if (mModuleNameDismissAnim.isRunning()) {
            mModuleNameDismissAnim.cancel();
        }
        mTvModuleName.setTranslationY(0);
    }
}
