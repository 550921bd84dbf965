/*
 * Hosts a camera preview surface, forwards preview, recording, effect and edit calls to
 * controllers chosen by an integer selector, and turns touch gestures into slide callbacks.
 * setRecordController must run first with selector 1. It inflates the preview layout into this
 * view, finds the pre_view live window and builds the preview controller. Until then,
 * setEditController, setEffectController and every IPreviewController method only log and return a
 * default. dispatchTouchEvent arms a one-shot horizontal-slide flag and blocks parent
 * interception, and the handler's fling and scroll callbacks use that flag and the distance
 * thresholds to decide what reaches the SlideWindowListener.
 */
package com.brirevan.video.production.module.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsLiveWindowExt;
import com.brirevan.common.util.ViewClickEventHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.effect.VeltaTixEffectSdk;
import com.brirevan.video.production.module.veltatix.preview.VeltaTixTxPreviewController;
import com.brirevan.video.production.module.preview.config.PreviewConfig;
import com.brirevan.video.production.module.preview.config.RecordConfig;
import com.brirevan.video.production.module.preview.interfaces.IPreviewController;

/**
 * description 预览窗口控制器
 **/
public class PreviewWindow extends FrameLayout implements ViewClickEventHandler.OnClickListener,
        ViewClickEventHandler.OnFlingListener, ViewClickEventHandler.OnScrollLeftListener,
        ViewClickEventHandler.OnScrollRightListener, IPreviewController {
    private static final String TAG = "PreviewWindow";
    private View mWindow;
    /**
     * Context passed to setRecordController, which is not necessarily getContext().
     * setEffectController obtains the effect SDK with it, so it stays null until that call.
     */
    private Context mContext;
    private View mRootView;
    /**
     * Null until setRecordController(…, 1) runs; checkCanUseController gates every delegated call
     * on it.
     */
    private IPreviewController mPreviewController;
    private IEffectSdk effectSdk;
    /**
     * Created once per instance by the constructors, with this view registered as its click, fling
     * and both scroll listeners.
     */
    private ViewClickEventHandler<PreviewWindow> viewClickEventHandler;
    //水平方向滑动的最大距离
    public static final int MAX_DISTANCE_X = 10;
    //竖直方向滑动的最大距离
    public static final int MAX_DISTANCE_Y = 12;
    private SlideWindowListener slideWindowListener;
    private View.OnClickListener onClickListener;
    /**
     * Set only by setEditController; getEditHandle returns null until then.
     */
    private EditVideoHelper editVideoController;
    /**
     * Width in pixels of the left-edge strip, taken from dp_20. A down whose raw screen X is at or
     * left of it neither arms a horizontal slide nor blocks the parent. For example, if dp_20
     * resolves to 60 px, a down at rawX 40 is left to the parent.
     */
    private int exitAreaRawX;

    public PreviewWindow(Context context) {
        super(context);
        initViewTouchHandler();
    }

    public PreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewTouchHandler();

    }

    public PreviewWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewTouchHandler();
    }

    /**
     * Shared by all three constructors so every inflation path gets the same gesture wiring and
     * strip width. It reads resources through getContext(), so it does not depend on
     * setRecordController having run.
     */
    private void initViewTouchHandler() {
        viewClickEventHandler = new ViewClickEventHandler<>(getContext(), this);
        viewClickEventHandler.setOnFlingListener(this);
        viewClickEventHandler.setOnScrollRightListener(this);
        viewClickEventHandler.setOnScrollListener(this);
        viewClickEventHandler.setOnClickListener(this);
        exitAreaRawX = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
    }

    public void setSlideWindowListener(SlideWindowListener slideWindowListener) {
        this.slideWindowListener = slideWindowListener;
    }

    /**
     * Only selector 1 does anything; other values leave the controller null. Each call with 1
     * inflates the layout into this view again (attachToRoot is true) and replaces
     * mPreviewController, so a second call adds another copy of the layout as a child and builds a
     * new controller.
     */
    public void setRecordController(Context context, int previewWindowInstance) {
        if (previewWindowInstance == 1){
            initVeltaTixPreviewWindow(context);
        }
    }

    /**
     * Needs the preview controller to exist. Only selector 1 takes EditVideoHelper.getInstance()
     * and passes 1 to setEditVideoController; any other value leaves editVideoController as it
     * was.
     */
    public void setEditController(int previewWindowInstance) {
        if (null == mPreviewController) {
            LogUtil.e(TAG, "previewController is null,you must first setRecordController", new Exception());
            return;
        }
        if (previewWindowInstance == 1) {
            editVideoController = EditVideoHelper.getInstance();
            editVideoController.setEditVideoController(1);
        }
    }

    /**
     * Uses the same guard as setEditController. With selector 1 it obtains the effect SDK using
     * the context stored by setRecordController; otherwise effectSdk is unchanged.
     */
    public void setEffectController(int previewWindowInstance) {
        if (null == mPreviewController) {
            LogUtil.e(TAG, "previewController is null,you must first setRecordController", new Exception());
            return;
        }
        if (previewWindowInstance == 1) {
            effectSdk = VeltaTixEffectSdk.getInstance(mContext);
        }
    }

    /**
     * Order matters: mContext must be set before the controller is built, and the layout must be
     * inflated and pre_view looked up before mWindow is handed to the controller.
     */
    private void initVeltaTixPreviewWindow(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(com.brirevan.video.production.R.layout.layout_veltatix_preview_texture, this, true);
        initView();
        initVeltaTixPreViewController();
    }

    private void initVeltaTixPreViewController() {
        // The cast relies on the pre_view view in layout_veltatix_preview_texture being an
        // NvsLiveWindowExt.
        mPreviewController = new VeltaTixTxPreviewController(mContext, (NvsLiveWindowExt) mWindow);
    }

    private void initView() {
        mWindow = findViewById(com.brirevan.video.production.R.id.pre_view);
    }


    /**
     * This and the IPreviewController methods below follow one pattern: check that the controller
     * exists, log, then delegate. Without a controller, void methods do nothing and the rest
     * return false, null, 4 or -1 as written.
     */
    @Override
    public void initPreview(PreviewConfig config) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "initPreview");
        mPreviewController.initPreview(config);
    }

    @Override
    public boolean isInitPreview() {
        if (!checkCanUseController()) {
            return false;
        }
        return mPreviewController.isInitPreview();
    }

    @Override
    public boolean startPreview(boolean isPortraitCapture) {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "startPreview");
        return mPreviewController.startPreview(isPortraitCapture);
    }

    @Override
    public boolean startRecording(RecordConfig config) {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "startRecording");
        return mPreviewController.startRecording(config);
    }

    @Override
    public boolean stopRecording() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "stopRecording");
        return mPreviewController.stopRecording();
    }

    @Override
    public boolean cancelRecording() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "cancelRecording");
        return mPreviewController.cancelRecording();
    }

    @Override
    public boolean isRecording() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "isRecording");
        return mPreviewController.isRecording();
    }

    @Override
    public void setPreviewDeviceCallback(IPreviewController.PreviewDeviceCallback callback) {
        if (!checkCanUseController()) {
            return;
        }
        mPreviewController.setPreviewDeviceCallback(callback);
    }

    @Override
    public void setCurrentDeviceIndex(int index) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "setCurrentDeviceIndex");
        mPreviewController.setCurrentDeviceIndex(index);
    }

    @Override
    public Bitmap getCurrentPreviewFrame() {
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "getCurrentPreviewFrame");
        return mPreviewController.getCurrentPreviewFrame();
    }

    @Override
    public int getCurrentPreviewState() {
        if (!checkCanUseController()) {
            return 4;
        }
        LogUtil.i(TAG, "getCurrentPreviewState");
        return mPreviewController.getCurrentPreviewState();
    }

    @Override
    public int getCurrentDeviceIndex() {
        if (!checkCanUseController()) {
            return -1;
        }
        return mPreviewController.getCurrentDeviceIndex();
    }

    /**
     * Needs both the preview controller and a prior setEffectController(1). Either one missing
     * yields null, and a missing effectSdk gets its own error log.
     */
    @Override
    public IEffectSdk getEffectHandle() {
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "getEffectHandle");
        if (null == effectSdk) {
            LogUtil.e(TAG, "effectSdk is null,check you must use setEffectController ");
            return null;
        }
        return effectSdk;
    }

    /**
     * Same two-step requirement as getEffectHandle, but it depends on setEditController(1) having
     * run.
     */
    @Override
    public IEditVideoController getEditHandle() {
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "getEditHandle");
        if (null == editVideoController) {
            LogUtil.e(TAG, "editVideoController is null,check you must use setEffectController ");
            return null;
        }
        return editVideoController;
    }

    /**
     * 释放控制类引用
     */
    @Override
    public void releaseController() {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "releaseController");
        mPreviewController.releaseController();
    }

    @Override
    public void stopPlayerMusic() {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "releaseAudioPlayer");
        mPreviewController.stopPlayerMusic();
    }

    @Override
    public void seekTo(long timestamp) {
        if (!checkCanUseController()) {
            return;
        }
        mPreviewController.seekTo(timestamp);
    }

    /**
     * 检查是否可以使用控制类
     *
     * @return 是否可用
     */
    private boolean checkCanUseController() {
        if (null == mPreviewController) {
            LogUtil.e(TAG, "previewController is null,maybe need setRecordController");
            return false;
        }
        return true;
    }

    /**
     * Reports only near-vertical flings, comparing the velocities against the MAX_DISTANCE
     * constants: horizontal speed must be at most 10 and vertical speed at least 12.
     */
    @Override
    public void onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);
        // For example, vx=5, vy=-800 passes and leads to onSlideWindow(false), while vx=300,
        // vy=900 or vx=0, vy=8 returns here.
        if (absVelocityX > MAX_DISTANCE_X || absVelocityY < MAX_DISTANCE_Y) {
            return;
        }
        if (null == slideWindowListener) {
            return;
        }
        // The flag is true exactly when velocityY is positive.
        slideWindowListener.onSlideWindow(velocityY > 0);
    }

    @Override
    public void onClick(View v) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onClick(v);
    }

    /**
     * Overrides View's version without calling super, so the listener is kept here and runs only
     * through onClick, which the gesture handler was registered to call.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * One-shot flag. It is set on ACTION_DOWN past the edge strip and cleared on ACTION_UP and by
     * the first reported horizontal slide, so each gesture reports at most one
     * onSlideHorizontally.
     */
    private boolean onSlideHorizontally;

    /**
     * Returns true only when it reports a slide, which needs a listener and an armed flag. A
     * gesture that started inside the edge strip never armed the flag, so it returns false
     * whatever the distances.
     */
    @Override
    public boolean slideRightView(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The sign is dropped, so the thresholds test magnitude only; the reported direction comes
        // from which callback fires, not from distanceX.
        distanceX = Math.abs(distanceX);
        distanceY = Math.abs(distanceY);

        // A scroll that starts past the dp_20 strip at the left edge, where a slide can be
        // reported, must be clearly horizontal (at least 10 across, at most 12 down) to count.
        if (e1.getRawX() > exitAreaRawX) {
            if (distanceX < MAX_DISTANCE_X || distanceY > MAX_DISTANCE_Y) {
                return false;
            }
        }

        // Worked case: a down at rawX 300 past the strip, then a scroll with distanceX -15 and
        // distanceY 4, gives 15 and 4 and passes the check. With the flag armed it calls
        // onSlideHorizontally(false) and clears the flag, so later scroll steps in the same
        // gesture return false.
        if (null != slideWindowListener) {
            if (onSlideHorizontally) {
                onSlideHorizontally = false;
                slideWindowListener.onSlideHorizontally(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Left counterpart of slideRightView: it reports onSlideHorizontally(true) once per armed
     * gesture, with no distance thresholds of its own.
     */
    @Override
    public void slideLeftView() {
        if (null != slideWindowListener) {
            if (onSlideHorizontally) {
                onSlideHorizontally = false;
                slideWindowListener.onSlideHorizontally(true);
            }
        }
    }

    /**
     * Always passes the event on to super, so it only adjusts state, and only ACTION_DOWN and
     * ACTION_UP change anything.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Blocking interception here keeps an enclosing scrolling parent from taking over
                // the horizontal drag before slideRightView or slideLeftView can see it.
                if (event.getRawX() > exitAreaRawX) {
                    getParent().requestDisallowInterceptTouchEvent(true);//通知父类不要拦截
                    onSlideHorizontally = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases the block set on down so the parent can intercept the next gesture, and
                // disarms any slide not yet reported.
                getParent().requestDisallowInterceptTouchEvent(false);//允许父类拦截
                onSlideHorizontally = false;
                break;
            default:
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }

    /**
     * Receives the gesture results: onSlideWindow gets velocityY > 0 from onFling, and
     * onSlideHorizontally gets true from slideLeftView and false from slideRightView.
     */
    public static interface SlideWindowListener {
        void onSlideWindow(boolean isSlidUp);

        void onSlideHorizontally(boolean favoriteShow);
    }
}
