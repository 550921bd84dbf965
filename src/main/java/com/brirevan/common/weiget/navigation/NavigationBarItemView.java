/*
 * A single navigation bar slot whose image switches between a narrow default drawable and a wider
 * selected drawable. The first state change applies the width and drawable at once. Every later
 * change animates the image width from its current on-screen width to the target and swaps the
 * drawable when the animation starts. The parent sets its gravity and padding once, then drives it
 * only through changeSelectState.
 */
package com.brirevan.common.weiget.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.resource.R;

/**
 * @description 导航栏
 */
public class NavigationBarItemView extends LinearLayout {
    /**
     * Durations are in milliseconds, so growing to the selected width runs a little longer than
     * shrinking back.
     */
    private static final long SELECT_ANIM_DURATION = 320;
    private static final long UN_SELECT_ANIM_DURATION = 250;
    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_LEFT = 3;

    private ImageView mIvItem;
    /**
     * Pixel sizes read from dimension resources in initView: the image width when unselected and
     * when selected, and the side padding used by left and right gravity.
     */
    int mDefaultWidth;
    int mSelectWidth;
    int mPadding;
    /**
     * Boxed so that null can mean no state has been applied yet, which makes changeSelectState
     * take the path without animation.
     */
    private Boolean mIsSelect;

    private ValueAnimator mEnlargeAnim;
    private ValueAnimator mShrinkAnim;

    public NavigationBarItemView(Context context) {
        this(context, null);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_item, this, true);
        initView();
    }

    private void initView() {
        mIvItem = findViewById(R.id.iv_navigation_item);
        mDefaultWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_default_width);
        mSelectWidth = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_select_width);
        mPadding = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_item_select_padding);
    }

    /**
     * 设置content的位置
     *
     * @see Gravity
     */
    public void setItemGravity(int itemGravity) {
        // Values other than the three GRAVITY constants leave gravity and padding unchanged. Right
        // pushes the content to the end and keeps mPadding on the right, left pushes it to the
        // start with mPadding on the left, and center adds no padding.
        switch (itemGravity) {
            case GRAVITY_CENTER:
                setGravity(Gravity.CENTER);
                break;
            case GRAVITY_RIGHT:
                setGravity(Gravity.END);
                setPadding(0, 0, mPadding, 0);
                break;
            case GRAVITY_LEFT:
                setGravity(Gravity.START);
                setPadding(mPadding, 0, 0, 0);
                break;
        }
    }

    /**
     * 初始化ImageView的样式
     *
     * @param isSelect 是否被选中
     */
    public void changeSelectState(boolean isSelect) {
        // The first call has no earlier state to animate from, so it sets the final width and
        // drawable directly. Every later call animates, even a repeat of the same state, which
        // runs from the current width to the same target.
        if (mIsSelect == null) {
            dealViewWithoutAnim(isSelect);
        } else {
            dealViewWithAnim(isSelect);
        }
        mIsSelect = isSelect;
    }

    private void dealViewWithoutAnim(boolean isSelect) {
        if (isSelect) {
            dealSelectViewWithoutAnim();
        } else {
            dealUnSelectViewWithoutAnim();
        }
    }

    private void dealViewWithAnim(boolean isSelect) {
        if (isSelect) {
            dealSelectViewWithAnim();
        } else {
            dealUnSelectViewWithAnim();
        }
    }

    private void dealSelectViewWithoutAnim() {
        mIvItem.getLayoutParams().width = mSelectWidth;
        mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_select));
    }

    private void dealUnSelectViewWithoutAnim() {
        mIvItem.getLayoutParams().width = mDefaultWidth;
        mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_default));
    }

    private void cancelEnlargeAnim() {
        if (mEnlargeAnim != null && mEnlargeAnim.isRunning()) {
            mEnlargeAnim.cancel();
        }
    }

    private void cancelShrinkAnim() {
        if (mShrinkAnim != null && mShrinkAnim.isRunning()) {
            mShrinkAnim.cancel();
        }
    }

    private void dealSelectViewWithAnim() {
        // Both animators are cancelled first, so a shrink still running after a quick deselect
        // cannot keep writing widths while this one grows the image.
        cancelEnlargeAnim();
        cancelShrinkAnim();
        // Starting from getWidth rather than mDefaultWidth lets an interrupted animation resume
        // from wherever the image is. For example, a shrink cancelled at 70 px grows from 70 to
        // mSelectWidth.
        mEnlargeAnim = ValueAnimator.ofInt(mIvItem.getWidth(), mSelectWidth);
        mEnlargeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mIvItem.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                // Changing the params width alone does not re-measure the view, so requestLayout
                // is what makes each frame's width take effect.
                mIvItem.requestLayout();
            }
        });
        mEnlargeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The drawable swaps as the animation starts, so the selected image is visible
                // while it grows.
                mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_select));
            }
        });
        mEnlargeAnim.setDuration(SELECT_ANIM_DURATION);
        mEnlargeAnim.start();
    }

    private void dealUnSelectViewWithAnim() {
        cancelEnlargeAnim();
        cancelShrinkAnim();
        // This mirrors the enlarge path: the image shrinks from its current width to
        // mDefaultWidth, and the default drawable is set at the start.
        mShrinkAnim = ValueAnimator.ofInt(mIvItem.getWidth(), mDefaultWidth);
        mShrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mIvItem.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                mIvItem.requestLayout();
            }
        });
        mShrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_bar_view_item_default));
            }
        });
        mShrinkAnim.setDuration(UN_SELECT_ANIM_DURATION);
        mShrinkAnim.start();
    }
}
