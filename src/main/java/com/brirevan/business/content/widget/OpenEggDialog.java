/*
 * A dialog that waits for a shake gesture, then copies an alpha video into the player's directory
 * on an IO thread and plays it once in the alpha player view. Player progress callbacks hide the
 * static egg image and, past a threshold, reveal the reward: either a grade with a pop-in
 * animation that stays until the button is tapped, or a card with a saying that closes itself
 * after two seconds. The reward bean can arrive before or after playback reaches that threshold.
 * If it has not arrived, a loading cover waits for setRespOpenEggBean; if it arrived as null, a
 * toast is shown and the dialog closes. The dialog is its own lifecycle owner for the player, and
 * dismiss notifies the listener, stops shake detection and the loading animation, and releases the
 * player.
 */
package com.brirevan.business.content.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.business.content.net.response.RespOpenEggBean;
import com.brirevan.common.util.AlphaPlayerUtil;
import com.brirevan.common.util.AudioHelper;
import com.brirevan.common.util.FeedbackUtil;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SimpleShakeDetector;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements LifecycleOwner so the alpha player controller can be bound to this dialog; the
 * registry is put into RESUMED in initData and the shown code never moves it to another state.
 */
public class OpenEggDialog extends SafeDialog implements LifecycleOwner {


    private static final String TAG = "OpenEggDialog";
    /**
     * stiffness（刚度）、dampingRatio（阻尼）
     */
    public static final float SPRING_STIFFNESS = 200;
    public static final float SPRING_DAMP_RATIO = 0.5f;
    private LinearLayout llOpenEgg;
    private ImageView ivEgg;
    private AlphaPlayerView apvOpenEgg;
    /**
     * Shared by every SpringAnimation built in buildAnim, so all of them use stiffness 200 and
     * damping ratio 0.5.
     */
    private SpringForce springForce = new SpringForce()
            .setDampingRatio(SPRING_DAMP_RATIO)
            .setStiffness(SPRING_STIFFNESS);
    private RelativeLayout rlGetCard;
    private LinearLayout llGetGrade;
    private TextView tvCongratulationGet;
    private ImageView ivIntegral;
    private TextView tvGetGrade;
    private TextView tvSaying;
    private LongSolidButton lsbHappyAccept;
    private OpenEggDialogListener openEggDialogListener;
    /**
     * Set the first time playback progress passes 1400, so the reward branch runs only once even
     * though onPlayProcess keeps firing.
     */
    private boolean isShowPrize = false;
    private ImageView ivCard;
    private RespOpenEggBean respOpenEggBean;
    /**
     * Distinguishes the two meanings of a null respOpenEggBean: false means the response has not
     * arrived yet (show loading), true means it arrived as null (show an error and close).
     */
    private boolean hasSetRespOpenEggBean;
    private LinearLayout llPlayLoading;
    private View viewLoading;
    private AnimationDrawable loadingAnim;
    private LifecycleRegistry lifecycleRegistry;
    private SimpleShakeDetector simpleShakeDetector;
    /** 摇一摇后是否已开始播放开蛋动画 */
    private boolean isPlayOpenEggAnimation = false;
    /**
     * Called from dismiss with no null check, so the listener passed to the constructor must be
     * non-null.
     */
    interface OpenEggDialogListener {
        /**
         * dialog销毁了
         */
        void dismiss();
    }

    /**
     * Milliseconds the card and saying stay on screen before showCard closes the dialog.
     */
    public static final long SAYING_SHOW_TIME = 2000L;

    /**
     * When true at construction, the shake listener is still registered but detection is not
     * started; the owner must call startShakeDetector later to enable shaking.
     */
    private boolean viewHasPaused;

    /**
     * Fields are stored before initLayout and initData because initData may start shake detection
     * right away, and the playback it triggers reads respOpenEggBean and hasSetRespOpenEggBean.
     */
    public OpenEggDialog(Context context, boolean viewHasPaused, RespOpenEggBean respOpenEggBean, boolean hasSetRespOpenEggBean, OpenEggDialogListener listener) {
        super(context);
        this.respOpenEggBean = respOpenEggBean;
        this.openEggDialogListener = listener;
        this.hasSetRespOpenEggBean = hasSetRespOpenEggBean;
        this.viewHasPaused = viewHasPaused;
        // Must run before initData, which calls initPlayerController on the player view found
        // here.
        initLayout();
        initData();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_open_egg);
        RelativeLayout rlOpenEgg = findViewById(R.id.rl_open_egg);
        apvOpenEgg = findViewById(R.id.apv_open_egg);
        ivEgg = findViewById(R.id.iv_egg);
        llGetGrade = findViewById(R.id.ll_get_grade);
        llOpenEgg = findViewById(R.id.ll_open_egg);
        rlGetCard = findViewById(R.id.rl_get_card);
        tvCongratulationGet = findViewById(R.id.tv_congratulation_get);
        ivIntegral = findViewById(R.id.iv_integral);
        tvGetGrade = findViewById(R.id.tv_get_grade);
        lsbHappyAccept = findViewById(R.id.lsb_happy_accept);
        tvSaying = findViewById(R.id.tv_saying);
        ivCard = findViewById(R.id.iv_card);
        initLoadingAnimation();
        initLongSolidButton();
        lsbHappyAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        if (lifecycleRegistry == null)lifecycleRegistry = new LifecycleRegistry(this);
        // The lifecycle jumps straight to RESUMED so the player bound to this owner sees an active
        // lifecycle as soon as its controller is initialised.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        apvOpenEgg.initPlayerController(this, new IPlayerAction() {
            @Override
            public void startAction(int playDuration) {

            }
            @Override
            public void endAction() {
            }

            @Override
            public void onPlayProcess(int process) {
                // Once progress exceeds 100 the egg image is hidden so the video takes its place;
                // the visibility check stops later ticks from posting again once the image is
                // hidden.
                if (process > 100 && ivEgg.getVisibility() == View.VISIBLE) {
                    setInVisible();
                }
                // Example: ticks at 1390 and then 1410, where only the second enters and sets the
                // flag. Three outcomes follow: no response yet shows the loading cover, a response
                // that arrived as null shows a toast and closes, and a present bean shows the
                // prize.
                if (process > 1400 && !isShowPrize) {
                    // 展示奖励
                    isShowPrize = true;
                    if (respOpenEggBean == null) {
                        if (!hasSetRespOpenEggBean) {
                            startLoading();
                        } else {
                            // Posted to the UI thread like the other view work in these callbacks,
                            // because the toast and dismiss touch the window.
                            HandlerUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    VLogToastUtil.showShortCover(mContext,
                                            ResourceUtil.getString(R.string.load_net_error));
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        showPrize();
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType) {

            }

            @Override
            public void onFirstFrameStart() {

            }

            @Override
            public void onPlayerReady() {
                LogUtil.d(TAG, "onPlayerReady: ");
            }
        }, new IMonitor() {
            @Override
            public void monitor(boolean result, String errorMsg, int what, int extra, String errorInfo) {

            }
        });
        // Plays a single pass; the progress thresholds and the one-shot isShowPrize flag depend on
        // that.
        apvOpenEgg.setLooping(false);
        initShakeStart();
    }

    private void setInVisible() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ivEgg.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Requires respOpenEggBean to be non-null; both callers check this first. The device vibrates
     * for 500 ms before the reward appears.
     */
    private void showPrize() {
        // 震动
        FeedbackUtil.getInstance(mContext).vibrate(500L);
        // Example: emptyText "" with amount 12.7 takes the grade branch and shows 12, while any
        // non-empty emptyText takes the card branch and displays that text.
        if (TextUtils.isEmpty(respOpenEggBean.getEmptyText())) {
            // emptyText为空，则代表是灵魂等级
            showGrade(respOpenEggBean.getAmount());
        } else {
            // 不为空则为吉祥卡
            showCard();
        }
    }

    /**
     * Receives the network result, which may be null. It acts immediately only when the loading
     * cover is visible, meaning playback already passed the reward threshold. Otherwise it just
     * stores the value for onPlayProcess to read later.
     */
    public void setRespOpenEggBean(RespOpenEggBean respOpenEggBean) {
        hasSetRespOpenEggBean = true;
        this.respOpenEggBean = respOpenEggBean;
        if (llPlayLoading.getVisibility() == View.VISIBLE) {
            if (respOpenEggBean == null) {
                VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.string_net_error));
                dismiss();
            } else {
                // Hides the loading cover before the reward view is revealed.
                showSuccess();
                showPrize();
            }
        }
    }

    private void showCard() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                llOpenEgg.setVisibility(View.GONE);
                rlGetCard.setVisibility(View.VISIBLE);
                tvSaying.setText(respOpenEggBean.getEmptyText());
                playCardAnim();
                // Only the card path closes itself; the grade path waits for the accept button.
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },SAYING_SHOW_TIME);
            }
        });
    }

    private void playCardAnim() {
        playAnim(ivCard);
        playAnim(tvSaying);
    }

    private void showGrade(final double amount) {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AudioHelper.getInstance(mContext).playScrollTone(R.raw.draw_soul);

                llOpenEgg.setVisibility(View.GONE);
                llGetGrade.setVisibility(View.VISIBLE);
                // The cast truncates the amount, so 3.9 is shown as 3.
                String gradeContent = String.format(mContext.getString(R.string.get_grade), (int) amount);
                tvGetGrade.setText(gradeContent);
                playAnim(ivIntegral);
                playAnim(tvCongratulationGet);
                playAnim(tvGetGrade);
                playAnim(lsbHappyAccept);
            }
        });
    }

    /**
     * Resets the view to scale 0 and alpha 0. For 400 ms it grows to 1.2 and fades in, then the
     * two 200 ms animators run together and settle it back to 1, about 600 ms in total.
     */
    private void playAnim(View view) {
        view.setScaleX(0);
        view.setScaleY(0);
        view.setAlpha(0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAni(view, "scaleX", 0f, 1.2f, 400L, 0L)).
                with(scaleAni(view, "scaleY", 0f, 1.2f, 400L, 0L)).
                with(alphaAni(view,0f, 1f, 400L, 0L)).
                before(scaleAni(view, "scaleY", 1.2f, 1f, 200L, 0L)).
                before(scaleAni(view, "scaleX", 1.2f, 1f, 200L, 0L));
        animatorSet.start();
    }

    private void initLongSolidButton() {
        lsbHappyAccept = findViewById(R.id.lsb_happy_accept);
        lsbHappyAccept.setBgColorIdArray(new int[] {R.color.color_ffbb16, R.color.color_e28500});
        lsbHappyAccept.getTv().setText(R.string.happy_accept);
        lsbHappyAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 弹簧动画
     * @param view 动画view
     * @param viewProperty 动画viewProperty
     * @return 弹簧动画
     */
    private SpringAnimation buildAnim(View view, DynamicAnimation.ViewProperty viewProperty) {
        // Starts from value 0 with zero velocity, using the shared springForce.
        return new SpringAnimation(view, viewProperty)
                .setSpring(springForce)
                .setStartValue(0)
                .setStartVelocity(0);
    }

    /**
     * Property names are passed as strings such as "scaleX"; the boxed Float and Long arguments
     * are unboxed, so they must not be null.
     */
    private ObjectAnimator scaleAni(View view, String of, Float from, Float to, Long duration, Long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, of, from, to);
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    private ObjectAnimator alphaAni(View view, Float from, Float to, Long duration, Long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * The asset copy runs on an IO thread and loading happens on the main thread. The subscriber
     * receives the copy result as aBoolean but does not branch on it.
     */
    private void playOpenEggAnim() {
        Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        try {
                            // Any exception from the copy is turned into false here, so it does
                            // not reach the error callback.
                            AlphaPlayerUtil.copyAnimFile(mContext, "drawlot.mp4");
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        AudioHelper.getInstance(mContext).playScrollTone(R.raw.open_egg_soul);
                        // Passes the directory with a trailing separator and the file name
                        // separately, matching the name copied above.
                        apvOpenEgg.load(AlphaPlayerUtil.getAlphaPlayerPath(mContext) + File.separator, "drawlot.mp4");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 取消正在加载动画
     */
    public void dismissLoading() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }

    private void initLoadingAnimation() {
        llPlayLoading = findViewById(R.id.ll_cover);
        viewLoading = findViewById(R.id.loading_ll);
        // The drawable is created here but only becomes a background and starts running in
        // startLoading.
        loadingAnim = new LoadingAnim(mContext).createAnim();
    }

    public void showSuccess() {
        dismissLoading();
    }

    /**
     * Hides the egg area and shows the cover; the cover's visibility is the signal
     * setRespOpenEggBean checks to decide whether to show the prize immediately.
     */
    public void startLoading() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                llOpenEgg.setVisibility(View.GONE);
                llPlayLoading.setVisibility(View.VISIBLE);
                viewLoading.setBackground(loadingAnim);
                loadingAnim.start();
            }
        });
    }

    public void stopLoading() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                llPlayLoading.setVisibility(View.GONE);
                if (loadingAnim != null && loadingAnim.isRunning()) {
                    loadingAnim.stop();
                }
            }
        });
    }

    /**
     * The detector is always created and given a listener, but starting it is deferred when
     * viewHasPaused is true.
     */
    private void initShakeStart() {
        simpleShakeDetector = new SimpleShakeDetector(mContext);
        LogUtil.i(TAG, "initShakeStart");
        registerShakeListener();
        // viewHasPaused false 开始
        if(!viewHasPaused) {
            startShakeDetector(false);
        }
    }


    public void stopShakeDetector() {
        if (simpleShakeDetector != null) {
            simpleShakeDetector.stop();
            LogUtil.i(TAG, "simpleShakeDetector stop...");
        }
    }

    /**
     * Pass true to register a fresh listener before restarting; initShakeStart passes false
     * because it has just registered one.
     */
    public void startShakeDetector(boolean needRegister) {
        if(needRegister) {
            registerShakeListener();
        }
        if (simpleShakeDetector != null) {
            simpleShakeDetector.start();
            LogUtil.i(TAG, "simpleShakeDetector start...");
        }
    }

    public void registerShakeListener() {
        simpleShakeDetector.registerOnShakeListener(new SimpleShakeDetector.Listener() {
            @Override
            public void hearShake() {
                LogUtil.i(TAG, "isPlayOpenEggAnimation:" + isPlayOpenEggAnimation);
                // Only the first shake starts playback; the flag is never reset, so each dialog
                // plays the animation at most once.
                if (!isPlayOpenEggAnimation) {
                    isPlayOpenEggAnimation = true;
                    playOpenEggAnim();
                }
            }

            @Override
            public void stopShake() {
                // 停止晃动
                stopShakeDetector();
            }
        });
    }

    @Override
    public void dismiss() {
        // Every path that ends the dialog (the accept button, the card timer, and both load-error
        // paths) comes through this override, so all cleanup lives here.
        super.dismiss();
        openEggDialogListener.dismiss();
        stopShakeDetector();
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        apvOpenEgg.release();
    }

    @Override
    public Lifecycle getLifecycle() {
        // Non-null once the constructor has run, because initData creates the registry.
        return lifecycleRegistry;
    }
}
