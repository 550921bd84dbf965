/*
 * Stand-in for the support library's dynamic-animation module (android.support.animation), written
 * here because no package registry this project can reach serves that module. Only the members the
 * app calls are here.
 */
package android.support.animation;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

/**
 * Base of physics-driven animations: each display frame (through {@link Choreographer}) the
 * subclass advances the value, which is then written to the animated property, until the
 * subclass reports that it has settled or the animation is cancelled. End listeners hear of both.
 *
 * @param <T> the concrete animation type, returned by the chaining setters
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /**
     * A float property of a View, with the smallest change of it that can be seen on screen.
     */
    public abstract static class ViewProperty extends FloatPropertyCompat<View> {

        private final float mMinVisibleChange;

        private ViewProperty(String name, float minVisibleChange) {
            super(name);
            mMinVisibleChange = minVisibleChange;
        }

        float getMinVisibleChange() {
            return mMinVisibleChange;
        }
    }

    /**
     * Changes smaller than this of a pixel-valued property cannot be seen.
     */
    static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;
    /**
     * Changes smaller than this of a scale cannot be seen.
     */
    static final float MIN_VISIBLE_CHANGE_SCALE = 1f / 500f;

    /**
     * The view's horizontal scale.
     */
    public static final ViewProperty SCALE_X = new ViewProperty("scaleX", MIN_VISIBLE_CHANGE_SCALE) {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    /**
     * The view's vertical scale.
     */
    public static final ViewProperty SCALE_Y = new ViewProperty("scaleY", MIN_VISIBLE_CHANGE_SCALE) {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };

    /**
     * Told when an animation ends, whether it settled or was cancelled.
     */
    public interface OnAnimationEndListener {
        /**
         * @param animation the animation that ended
         * @param canceled  true when it ended through {@link #cancel()}
         * @param value     the property's value at the end
         * @param velocity  the velocity at the end, in units per second
         */
        @SuppressWarnings("rawtypes")
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    /**
     * The value threshold is this share of the smallest visible change, and the velocity
     * threshold that value threshold times {@link #VELOCITY_THRESHOLD_MULTIPLIER} per second.
     */
    private static final float VALUE_THRESHOLD_SHARE = 0.75f;
    private static final float VELOCITY_THRESHOLD_MULTIPLIER = 1000f / 16f;

    final Object mTarget;
    @SuppressWarnings("rawtypes")
    final FloatPropertyCompat mProperty;

    float mValue;
    float mVelocity;
    private boolean mStartValueIsSet;
    private boolean mRunning;
    private long mLastFrameTimeNanos;
    private final float mMinVisibleChange;

    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
        }
    };

    <K> DynamicAnimation(K object, FloatPropertyCompat<K> property) {
        mTarget = object;
        mProperty = property;
        if (property instanceof ViewProperty) {
            mMinVisibleChange = ((ViewProperty) property).getMinVisibleChange();
        } else {
            mMinVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;
        }
    }

    /**
     * Sets the value the animation starts from; without it the property's current value is used.
     *
     * @return this animation, for chaining
     */
    public T setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return self();
    }

    /**
     * Sets the velocity, in units per second, the animation starts with; a running animation takes
     * it on at once.
     *
     * @return this animation, for chaining
     */
    public T setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
        return self();
    }

    /**
     * Adds a listener told when the animation ends; adding one twice has no effect.
     *
     * @return this animation, for chaining
     */
    public T addEndListener(OnAnimationEndListener listener) {
        if (listener != null && !mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return self();
    }

    /**
     * @return true from {@link #start()} until the animation settles or is cancelled
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Stops a running animation where it is and tells the end listeners, with canceled true. Must
     * be called on the main thread; does nothing when not running.
     */
    public void cancel() {
        checkMainThread("cancel");
        if (mRunning) {
            endAnimation(true);
        }
    }

    /**
     * Starts the animation on the next frame; does nothing when already running. Must be called
     * on the main thread.
     */
    void start() {
        // The support library's start() is public, but here it is package-private, so code outside
        // this package can start a spring only through animateToFinalPosition.
        checkMainThread("start");
        if (mRunning) {
            return;
        }
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        mRunning = true;
        mLastFrameTimeNanos = 0;
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    /**
     * @return the smallest change of the value that is still worth drawing, times 0.75
     */
    float getValueThreshold() {
        return mMinVisibleChange * VALUE_THRESHOLD_SHARE;
    }

    float getVelocityThreshold() {
        return getValueThreshold() * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    /**
     * Advances mValue and mVelocity by deltaNanos.
     *
     * @return true when the animation has settled and should end
     */
    abstract boolean updateValueAndVelocity(long deltaNanos);

    /**
     * Called once on the first frame, before any step; lets the subclass check its setup.
     */
    abstract void onStart();

    private void onFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        if (mLastFrameTimeNanos == 0) {
            // First frame: only show the start value.
            mLastFrameTimeNanos = frameTimeNanos;
            onStart();
            setPropertyValue(mValue);
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
            return;
        }
        long deltaNanos = frameTimeNanos - mLastFrameTimeNanos;
        mLastFrameTimeNanos = frameTimeNanos;
        boolean finished = updateValueAndVelocity(deltaNanos);
        setPropertyValue(mValue);
        if (finished) {
            endAnimation(false);
        } else {
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }

    private void endAnimation(boolean canceled) {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        mLastFrameTimeNanos = 0;
        mStartValueIsSet = false;
        // A copy, so a listener may add or remove listeners or restart the animation.
        ArrayList<OnAnimationEndListener> listeners = new ArrayList<>(mEndListeners);
        for (OnAnimationEndListener listener : listeners) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    @SuppressWarnings("unchecked")
    private void setPropertyValue(float value) {
        mProperty.setValue(mTarget, value);
    }

    @SuppressWarnings("unchecked")
    private float getPropertyValue() {
        return mProperty.getValue(mTarget);
    }

    private static void checkMainThread(String what) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be " + what
                    + "ed on the main thread");
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
