/*
 * Adds swipe gestures to the base video view. On ACTION_DOWN, onTouchEvent records the down point
 * and clears the gesture flags. On each move it checks whether either axis has passed mThreshold;
 * the first time one has, touchSurfaceMoveFullLogic sets at most one flag and saves the starting
 * value. Every move then goes to touchSurfaceMove, which computes the new value from the total
 * distance since the down point, not from the last step. Volume and brightness change live. A seek
 * is applied once on release, and a touch that never passed the threshold counts as a click.
 */
package com.brirevan.framework.videoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brirevan.framework.videoplayer.R;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.video.base.GSYVideoPlayer;

/**
 * GSY video view with the standard touch controls: a horizontal swipe seeks, a vertical swipe on
 * the right half changes the media volume and one on the left half the screen brightness. Which
 * control a swipe drives is decided once per touch, in {@link #touchSurfaceMoveFullLogic}, when the
 * finger has moved past a threshold. Subclasses supply the video manager.
 */
public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {

    /** Distance a finger must move before a swipe counts, in dp. */
    private static final int TOUCH_THRESHOLD_DP = 40;

    /** The current swipe seeks. */
    protected boolean mChangePosition;

    /** The current swipe changes the volume. */
    protected boolean mChangeVolume;

    /** The current swipe changes the brightness. */
    protected boolean mBrightness;

    /**
     * Swipe threshold in whole pixels, computed once in each constructor.
     */
    protected int mThreshold;

    protected float mDownX;

    protected float mDownY;

    /** Playback position when the seek swipe began. */
    protected long mDownPosition;

    /** Position the seek swipe points at. */
    protected long mSeekTimePosition;

    protected int mGestureDownVolume;

    /**
     * Window brightness when a brightness swipe began. It is negative when the window has no
     * brightness of its own or none was read, and the swipe then starts from 0.5.
     */
    protected float mBrightnessData = -1;

    /**
     * Set once a move passes the threshold and cleared only by the next ACTION_DOWN. The gesture
     * is therefore chosen once per touch, and a swipe that drifts back near its start is not taken
     * for a click.
     */
    private boolean mGestureDecided;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initThreshold(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initThreshold(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThreshold(context);
    }

    private void initThreshold(Context context) {
        // The cast truncates: 40 dp at density 2.75 is 110 px, and at density 1.5 it is 60 px.
        mThreshold = (int) (TOUCH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                mGestureDecided = false;
                // Returning true claims the touch stream, so this view receives the moves and the
                // release that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                // The choice uses the distances at the moment the threshold is crossed; a swipe
                // that starts horizontal stays a seek even if it later turns vertical.
                if (!mGestureDecided && (Math.abs(deltaX) > mThreshold || Math.abs(deltaY) > mThreshold)) {
                    mGestureDecided = true;
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                // Runs on every move, including those before a gesture is chosen; with all flags
                // clear it changes nothing.
                touchSurfaceMove(deltaX, deltaY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    // The seek happens only here; during the swipe only mSeekTimePosition moves.
                    seekTo(mSeekTimePosition);
                } else if (!mGestureDecided) {
                    performClick();
                }
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch drops a pending seek without seeking, but any volume or
                // brightness already set stays.
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                return true;
            default:
                // Other actions, such as a second finger going down, go to the base handling and
                // leave the swipe state alone.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Decides what the swipe drives: mostly horizontal seeks (unless playback failed), mostly
     * vertical changes brightness on the left half of the view and volume on the right half.
     *
     * @param absDeltaX horizontal distance moved so far
     * @param absDeltaY vertical distance moved so far
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            // Seeking is refused before playback starts and after a failure. The swipe still
            // counts as decided, so it becomes neither a click nor any other gesture.
            if (getCurrentState() != CURRENT_STATE_ERROR && getCurrentState() != CURRENT_STATE_NORMAL) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
                mSeekTimePosition = mDownPosition;
            }
        } else if (mDownX < getWidth() * 0.5f) {
            mBrightness = true;
            Activity activity = CommonUtil.scanForActivity(getContext());
            if (activity != null) {
                mBrightnessData = activity.getWindow().getAttributes().screenBrightness;
            }
        } else {
            mChangeVolume = true;
            if (mAudioManager != null) {
                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void touchSurfaceMove(float deltaX, float deltaY) {
        // Clamped to at least 1 so the divisions below never divide by zero before the view is
        // laid out.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mChangePosition) {
            long duration = getDuration();
            // The full view width spans the whole duration. For example, with a duration of 600000
            // ms and a width of 1080, a 270 px swipe right from 60000 gives 60000 + 270 * 600000 /
            // 1080 = 210000, then kept between 0 and the duration.
            mSeekTimePosition = mDownPosition + (long) (deltaX * duration / width);
            mSeekTimePosition = Math.max(0, Math.min(mSeekTimePosition, duration));
        } else if (mChangeVolume && mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Moving up gives a negative deltaY and raises the volume; the full view height spans
            // the stream's whole range. For example, with a maximum of 15 and a height of 1920, a
            // swipe 640 px up from 5 gives 5 + 5 = 10.
            int volume = mGestureDownVolume + (int) (-deltaY * max / height);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
        } else if (mBrightness) {
            Activity activity = CommonUtil.scanForActivity(getContext());
            if (activity == null) {
                return;
            }
            float start = mBrightnessData < 0 ? 0.5f : mBrightnessData;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Only this window's brightness is set, never below 0.01. For example, starting from
            // 0.5, a swipe 480 px up on a height of 1920 gives 0.5 + 0.25 = 0.75.
            params.screenBrightness = Math.max(0.01f, Math.min(1f, start + (-deltaY / height)));
            activity.getWindow().setAttributes(params);
        }
    }
}
