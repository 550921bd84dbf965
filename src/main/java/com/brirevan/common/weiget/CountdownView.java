/*
 * Plays a Lottie countdown animation whose length comes from a stored seconds setting, and tells a
 * listener whether it finished or was cancelled. The setting is read once, at construction: 3
 * selects the 3-second animation, any other positive value selects the 5-second one, and zero or
 * less loads no animation, so startCountdown reports finish at once. When the animation ends, the
 * listener hears finish if the optional lifecycle is RESUMED or none is set, cancel in any other
 * live state, and nothing once it is DESTROYED.
 */
package com.brirevan.common.weiget;

import android.animation.Animator;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.util.SharedTool;
import com.brirevan.resource.R;

/**
 * description:倒计时
 */

public class CountdownView extends LinearLayout {

  private final LottieAnimationView timeCountImg;
  private final int nowCount;
  private CountdownLister lister;
  private Lifecycle lifecycle;
  private boolean cancelAnimator = false;//取消倒计时后，动画结束回调不再触发完成监听

  public CountdownView(Context context) {
    this(context, null);
  }

  public CountdownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    View funRoot = LayoutInflater.from(context).inflate(R.layout.view_countdown, this, true);
    timeCountImg = (LottieAnimationView) funRoot.findViewById(R.id.time_count_img);
    nowCount = SharedTool.getCountdownSeconds(getContext());
    initTimeAnimator();
  }

  private void initTimeAnimator() {
    if (nowCount <= 0)
      return;
    //给对应的动画重新赋值
    if (nowCount == 3) {
      timeCountImg.setAnimation("countdown/3s.json");
    } else {
      timeCountImg.setAnimation("countdown/5s.json");
    }
    // With looping off, each run ends through onAnimationEnd.
    timeCountImg.loop(false);
    timeCountImg.setImageAssetsFolder("countdown/images");
    timeCountImg.addAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (!cancelAnimator && lister != null) {
          if (lifecycle != null) {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
              return;
            } else if (lifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
              lister.countdownCancel();
            } else {
              lister.countdownFinish();
            }
          } else {
            lister.countdownFinish();
          }
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        // This runs regardless of cancelAnimator, so cancelCountdown still delivers
        // countdownCancel to the listener.
        if (lister != null) {
          lister.countdownCancel();
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        if (lister != null) {
          lister.countdownCancel();
        }
      }
    });
  }

  public void setLifecycle(Lifecycle lifecycle) {
    this.lifecycle = lifecycle;
  }

  /**
   * 开始倒计时
   */
  public void startCountdown(CountdownLister lister) {
    //如果不传监听就不执行，如果设置时间为0秒执行完成回调
    if (lister == null)
      return;
    if (nowCount <= 0) {
      lister.countdownFinish();
      return;
    }
    // Stops a countdown already running before restarting it; the cancel callback then reaches
    // the previous listener, since the new one is not stored yet.
    if (timeCountImg.isAnimating()) {
      cancelAnimator = true;
      timeCountImg.cancelAnimation();
    }
    this.lister = lister;
    // The flag is cleared after the cancel above so that the end of this new run can report finish
    // again.
    cancelAnimator = false;
    timeCountImg.playAnimation();
  }

  /**
   * 取消定时
   */
  public void cancelCountdown() {
    cancelAnimator = true;
    // When nothing is animating, only the flag is set; the next startCountdown clears it.
    if (timeCountImg != null && timeCountImg.isAnimating()) {
      timeCountImg.cancelAnimation();
    }
  }

  /**
   * 是否正在定时
   */
  public boolean isCountdown() {
    if (timeCountImg == null)
      return false;
    return timeCountImg.isAnimating();
  }

  /**
   * 倒计时回调函数
   */
  public interface CountdownLister {
    void countdownFinish();

    void countdownCancel();

  }
}
