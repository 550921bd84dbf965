/*
 * Relative layout container that plays a spring scale-in when shown and a 300 ms fade and shrink
 * when hidden. Callers drive it through playAnimation with per-index flag lists, which it reads
 * and clears so each requested animation starts once. Both spring animations share one SpringForce
 * with damping 0.5 and stiffness 400.
 */
package com.brirevan.business.content.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.ui.widget.scalablecontainer.AppRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加动画效果的视图容器
 */
public class DialogRootLayout extends AppRelativeLayout {
    private static final String TAG = "DialogRootLayout";
    /**
     * A damping ratio below 1 makes the spring underdamped, so the scale overshoots past 1 before
     * settling back.
     */
    private SpringForce springForce = new SpringForce()
            .setDampingRatio(SPRING_DAMP_RATIO).setStiffness(SPRING_STIFFNESS);
    public static final float SPRING_DAMP_RATIO = 0.5f;//阻尼比
    public static final float SPRING_STIFFNESS = 400.0f;//刚度

    public DialogRootLayout(Context context) {
        super(context);
        inits();
    }

    public DialogRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    public DialogRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits();
    }

    private void inits() {
    }

    /**
     * 创建动画
     *
     * @param view     呈现动画的view
     * @param property 动画变量
     * @return 返回创建好的动画
     */
    private SpringAnimation buildAnim(View view, DynamicAnimation.ViewProperty property) {
        // Each animation starts at 0 with no velocity, so the view jumps to zero size before
        // springing toward its target.
        return new SpringAnimation(view, property)
                .setSpring(springForce).setStartValue(0.0f).setStartVelocity(0.0f);
    }

    /**
     * 需要动画的时候，从外部调用的方法
     *
     * @param i               序号
     * @param isNeedShowAnims 标识列表,是否需要显示动画
     * @param isNeedHideAnims 标识列表，是否需要隐藏动画
     */
    public void playAnimation(int i, List<Boolean> isNeedShowAnims, List<Boolean> isNeedHideAnims) {
        // Index i must be valid in both lists and the entries non-null, since get() unboxes the
        // Boolean. If both flags are set, the show animation starts and the hide animation is
        // started right after it.
        if (isNeedShowAnims.get(i)) {    //需要显示
            showLayout();
            isNeedShowAnims.set(i, false);   //动画已开始，重新置为false
        }
        if (isNeedHideAnims.get(i)) {    //需要隐藏
            hideLayout();
            isNeedHideAnims.set(i, false);
        }
    }

    /**
     * 显示的动画效果,在x轴和y轴方向上面进行缩放的动画
     */
    private void showLayout() {
        // hideLayout leaves alpha at 0 and the springs animate only scale, so alpha must be
        // restored here for the view to be visible again.
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        List<SpringAnimation> anims = new ArrayList<>();
        anims.add(buildAnim(this, SpringAnimation.SCALE_X));
        anims.add(buildAnim(this, SpringAnimation.SCALE_Y));
        for (SpringAnimation anim : anims) {
            anim.animateToFinalPosition(1.0f);
        }
    }

    /**
     * 隐藏的动画效果，同时在alpha、x轴方向和y轴方向上面做缩放的动画
     */
    private void hideLayout() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "alpha",
                new float[]{1.0f, 0.0f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleX",
                new float[]{1.0f, 0.0f});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "scaleY",
                new float[]{1.0f, 0.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        // Hiding only animates to transparent and zero size; the view stays in the hierarchy, and
        // a later show restores it.
        set.setDuration(300);
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.start();
    }
}
