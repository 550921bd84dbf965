/*
 * Extends the seek bar with its own horizontal drag handling, an optional level mode that snaps to
 * whole steps, a one-second long-press detector and optional rotated drawing. In level mode the
 * range is levelMax × 1000, the internal change listener turns progress into levels for
 * LevelCallBack, and releasing a drag animates to the nearest level; otherwise events go to the
 * listener given through setOnSeekBarChangeListener. Because onTouchEvent never calls the base
 * implementation, it raises the tracking callbacks itself, and its long-press Runnable shares
 * longClickRun and longClickDistanceEnable with the move and up handling.
 */
package com.brirevan.business.content.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * 包括滑动到一定距离后自动跳到区间降级部分，支持不同方向摆放（顶部朝270°或者90°），支持长按监听
 *
 */
public class SettingSeekBar extends AppCompatSeekBar {

    private static final String TAG = "SettingSeekBar";

    private static final int AVERAGE = 1000;

    /**
     * 顶部朝向左边
     */
    public static final int ROTATION_ANGLE_CW_270 = 270;

    /**
     * 顶部朝向右边
     */
    public static final int ROTATION_ANGLE_CW_90 = 90;

    /**
     * 此SeekBar旋转的角度
     */
    private int mRotationAngle = ROTATION_ANGLE_CW_270;

    /**
     * 当前等级
     */
    private int currentLevel = -2;

    private ValueAnimator animator;
    /**
     * 外部进度监听
     */
    private OnSeekBarChangeListener mSeekBarChangeListener;
    /**
     * 外部长按监听
     */
    private View.OnLongClickListener  mOnLongClickListener;

    /**
     * Snap threshold on release: a remainder above 500 rounds up to the next level, exactly 500
     * rounds down.
     */
    private float halfAverage = 500;//一档的一半

    private int levelMax;//当前模式等级数

    private int lastDownX;
    private int lastDownProgress;
    private float width;

    private LevelCallBack mLevelCallBack;
    private Handler mHandler;
    private boolean isLevelMode;//是否档位模式


    private Runnable longClickRunnable;

    private boolean longClickRun = false;

    private boolean longClickDistanceEnable = false;

    private boolean canTouchProgress = true;

    /**
     * Set only by setCurrentLevel; while true, a progress below the current level keeps that level
     * until it reaches the lower boundary exactly.
     */
    private boolean isFromUser;//点击还是程序控制

    private boolean isSupportBottomToTop = false;

    public interface LevelCallBack {

        void onLevelChanged(int level);

        void onStopTrackingTouch(int level);
    }

    public SettingSeekBar(Context context) {
        this(context,null);
    }

    public SettingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SettingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mHandler = new Handler();
        // Registered through super because the override below only stores the external listener,
        // so this internal one stays in place and routes events by mode.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(isLevelMode){
                    int number = progress%AVERAGE;
                    int level = progress/AVERAGE;
                    // Moving down keeps the level until the exact boundary: with currentLevel 3,
                    // progress 2500 gives level 2 remainder 500 and is raised back to 3, while
                    // 2000 gives level 2 remainder 0 and stays, so onLevelChanged(2) fires.
                    if (isFromUser && progress < currentLevel * 1000 && !(level == currentLevel - 1 && number == 0)) {
                        level++;
                    }
                    if(mLevelCallBack != null) {
                        if(level != currentLevel){
                            mLevelCallBack.onLevelChanged(level);
                        }
                    }
                    currentLevel = level;
                }else{
                    if(mSeekBarChangeListener != null){
                        mSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(!isLevelMode){
                    if(mSeekBarChangeListener != null){
                        mSeekBarChangeListener.onStartTrackingTouch(seekBar);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(!isLevelMode){
                    if(mSeekBarChangeListener != null){
                        mSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }
            }
        });

    }




    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener){
        mSeekBarChangeListener = listener;
    }

    private void fly(int start, int end) {
        // Cancels an animation still running so two animators never write progress at once.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.setStartDelay(100);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                // Each frame goes through setProgress, so the internal listener sees the
                // intermediate values and may report level changes.
                setProgress(value);
            }
        });
        animator.start();
    }




    public void setLevelMode(int levelMax) {
        // A value below 1 turns level mode off and drops the level callback; the max from an
        // earlier call is left as it was.
        if(levelMax < 1){
            isLevelMode = false;
            mLevelCallBack = null;
        }else{
            this.levelMax = levelMax;
            isLevelMode = true;
            setMax(levelMax * 1000);
        }
    }

    public void setCurrentLevel(int level) {
        // Levels outside 0..levelMax are ignored; before setLevelMode has run levelMax is 0, so
        // only level 0 passes.
        if (level < 0 || level > levelMax) {
            return;
        }
        // A jump of at most one level sets isFromUser, which enables the boundary rule in
        // onProgressChanged.
        if(Math.abs(currentLevel - level) <= 1) {
            isFromUser = true;
        } else {
            isFromUser = false;
        }
        setProgress(level * 1000);
    }

    public boolean isSupportBottomToTop() {
        return isSupportBottomToTop;
    }

    public void setSupportBottomToTop(boolean supportBottomToTop) {
        isSupportBottomToTop = supportBottomToTop;
    }

    public void setLevelCallBack(LevelCallBack levelCallBack) {
        mLevelCallBack = levelCallBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Stored instead of passed to View, because onTouchEvent skips the base handler; the long
        // press is raised by longClickRunnable.
        mOnLongClickListener = listener;
    }

    public void setCanTouchProgress(boolean canTouchProgress) {
        this.canTouchProgress = canTouchProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSupportBottomToTop()) {
            int i = mRotationAngle;
            // The canvas is rotated before super.onDraw so the base drawing comes out turned; the
            // translate after each rotate moves the turned content back inside the view bounds.
            if (i == ROTATION_ANGLE_CW_270) {
                canvas.rotate(-90.0f);
                canvas.translate(-getHeight(), 0.0f);
            } else if (i == ROTATION_ANGLE_CW_90) {
                canvas.rotate(90.0f);
                canvas.translate(0.0f, -getWidth());
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouchProgress) {
            return false;
        }
        int action = event.getAction();
        int eventX = (int) event.getRawX();
        if(action == MotionEvent.ACTION_DOWN){
            // Stops the parent from taking over the gesture, so a drag inside a scrolling
            // container keeps reaching this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            lastDownX = eventX;
            lastDownProgress = getProgress();
            if(!isLevelMode && mSeekBarChangeListener != null){
                mSeekBarChangeListener.onStartTrackingTouch(this);
            }
            longClickDistanceEnable = true;
            //验证长按
            longClickRun = false;
            // Drops a pending check from an earlier press, then posts a new one for 1000 ms later;
            // it fires only if the finger has not moved more than 6 px by then.
            mHandler.removeCallbacks(longClickRunnable);
            longClickRunnable = new Runnable() {
                @Override
                public void run() {
                    if(!longClickRun && longClickDistanceEnable){
                        longClickRun = true;
                        if(mOnLongClickListener != null){
                            mOnLongClickListener.onLongClick(SettingSeekBar.this);
                        }
                    }
                }
            };
            mHandler.postDelayed(longClickRunnable,1000);
        }else if(action == MotionEvent.ACTION_MOVE){
            if(longClickRun){//长按中，不走move
                return true;
            }
            // The raw X offset from the down point, as a share of the view width, is scaled to the
            // full range: with width 500 and max 3000, a 100 px drag adds 600 to the progress at
            // touch down.
            float progress = 1.0f *(eventX - lastDownX)/width;
            float newProgress = lastDownProgress + progress * getMax();
            setProgress((int)newProgress);
            if(Math.abs(eventX - lastDownX) > 6){
                longClickDistanceEnable = false;
            }
        }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            mHandler.removeCallbacks(longClickRunnable);
            if(!isLevelMode && mSeekBarChangeListener != null){
                mSeekBarChangeListener.onStopTrackingTouch(this);
            }
            //滑动到某一档
            if(isLevelMode){
                int progress = getProgress();
                int prev = progress / 1000;
                int number = progress % 1000;
                // Rounds to the nearest level: 2600 gives prev 3 and animates 2600 to 3000, while
                // 2500 stays at level 2.
                if(number > halfAverage){
                    prev ++;
                }
                fly(progress, prev * 1000);
                if(mLevelCallBack != null){
                    // The snap still runs after a long press; only this callback is skipped.
                    if(!longClickRun){//长按不走这个逻辑
                        mLevelCallBack.onStopTrackingTouch(prev);
                    }
                }
            }
        }
        return true;
    }
}
