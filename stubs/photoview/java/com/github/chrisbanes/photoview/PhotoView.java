/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView, PhotoView 2), written here
 * because no package registry reachable from this project serves it: an ImageView that fits its
 * picture in the view, zooms it with two fingers or a double tap, and moves a zoomed picture with
 * one finger. A single tap is a click.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1.0f;
    /**
     * Double tap's middle step is 2x here, while PhotoView's default middle scale is 1.75x; the 1x
     * and 3x limits match PhotoView's defaults.
     */
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * Fits the picture in the view, centred; rebuilt when the picture or the view's size changes.
     */
    private final Matrix mBaseMatrix = new Matrix();

    /**
     * The user's zoom and move on top of the fit.
     */
    private final Matrix mSuppMatrix = new Matrix();

    private final Matrix mDrawMatrix = new Matrix();

    private final RectF mDisplayRect = new RectF();

    private final float[] mMatrixValues = new float[9];

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called by ImageView's constructor, before this class's fields exist.
        if (mScaleDetector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mScaleDetector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mScaleDetector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // A zoomed picture, or a pinch, keeps the gesture from the parent (e.g. a pager);
            // a picture at its fit lets the parent scroll.
            disallowParentIntercept(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            disallowParentIntercept(false);
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Zooms by the given factor around a point of the view, keeping the zoom within its limits.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        mSuppMatrix.postScale(applied, applied, focusX, focusY);
        fixBounds();
    }

    /**
     * Keeps the picture on screen: a side narrower than the view is centred, a wider one leaves
     * no gap at its edges.
     */
    private void fixBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            applyMatrix();
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = offsetFor(mDisplayRect.left, mDisplayRect.right, viewWidth);
        float dy = offsetFor(mDisplayRect.top, mDisplayRect.bottom, viewHeight);
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private static float offsetFor(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return false;
            }
            zoomBy(factor, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    /**
     * There is no onFling here, so a zoomed picture stops as soon as the finger lifts, unlike
     * PhotoView, which keeps moving it after a fling.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                return false;
            }
            mSuppMatrix.postTranslate(-distanceX, -distanceY);
            fixBounds();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Fit -> 2x -> 3x -> fit, around the tapped point.
            float scale = getScale();
            float target;
            if (scale < MID_SCALE) {
                target = MID_SCALE;
            } else if (scale < MAX_SCALE) {
                target = MAX_SCALE;
            } else {
                target = MIN_SCALE;
            }
            // The zoom jumps straight to its target, whereas PhotoView animates a double-tap zoom.
            zoomBy(target / scale, e.getX(), e.getY());
            return true;
        }
    }
}
