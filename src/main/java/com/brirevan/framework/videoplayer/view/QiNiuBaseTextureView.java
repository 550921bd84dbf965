/*
 * Plays video through an inner TextureView, rotates the single child view by a display
 * orientation, and in split mode stretches the rendered frame with a transform matrix.
 * initVideoView creates the render view, and getRenderView hands it to the base class. The render
 * view's listener keeps the first SurfaceTexture it receives in an outer field, wraps it in a
 * Surface and reports it to the render callback. Later textures are released and the kept one is
 * set back onto the view. stopPlayback releases the kept texture. The orientation and split
 * settings are outer fields read during measurement.
 */
package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pili.pldroid.player.common.Logger;
import com.pili.pldroid.player.common.ViewMeasurer;
import com.brirevan.framework.videoplayer.utils.MeasureHelper;
import com.brirevan.log.LogUtil;

public class QiNiuBaseTextureView extends QiNiuBaseVideoView {

    /**
     * 功能描述:分屏模式都不开启
     */
    public static final int SPLIT_MODE_NONE = 6789;
    /**
     * The split mode values are only compared with mSplitMode and passed on to ViewMeasurer.
     */
    public static final int SPLIT_MODE_VERTICAL = 4567;
    public static final int SPLIT_MODE_HORIZONTAL = 5678;

    private static final String TAG = "PLShortVideoTextureView";
    private int mDisplayOrientation = 0; //视频的旋转方向
    private View mChildView;
    private SurfaceTexture mSurfaceTexture;
    private MeasureHelper measureHelper;
    private PLShortTextureRenderView mRenderView;
    private Surface mSurface = null;
    private int mSplitMode = SPLIT_MODE_NONE;
    /**
     * A value of -1 in either preferred size means none has been set; both are passed to
     * ViewMeasurer.measure.
     */
    private int mPreferredSplitWidth = -1;
    private int mPreferredSplitHeight = -1;


    /**
     * 功能描述: 分屏缩放用的变换矩阵与缩放比例
     */
    private Matrix mTransformMatrix = new Matrix();
    /**
     * When both are -1, the render view's onMeasure uses an identity matrix instead of scaling.
     */
    private float mScaledX = -1.0f;
    private float mScaledY = -1.0f;

    public QiNiuBaseTextureView(Context context) {
        super(context);
    }

    public QiNiuBaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiNiuBaseTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QiNiuBaseTextureView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 获取用于渲染的 TextureView
     */
    public TextureView getTextureView() {
        return mRenderView;
    }

    /**
     * A negative X scale flips this whole view, child included, around its own pivot; a scale of 1
     * restores it.
     */
    public void setMirror(boolean isMirror) {
        if (isMirror) {
            setScaleX(-1);
        } else {
            setScaleX(1);
        }
    }

    /**
     * 设置视频的渲染方向
     *
     * @param orientation 0, 90, 180, 270
     */
    public boolean setDisplayOrientation(int orientation) {
        // Only the four right angles are accepted; any other value returns false and leaves the
        // current orientation unchanged.
        if (orientation == 0 || orientation == 90 || orientation == 180 || orientation == 270) {
            ;
        } else {
            return false;
        }

        orientation = orientation % 360;
        if (mDisplayOrientation != orientation) {
            mDisplayOrientation = orientation;
            // Both calls are needed so that onMeasure and onLayout rerun with swapped sizes and
            // the new rotation.
            invalidate();
            requestLayout();
        }
        return true;
    }

    /**
     * 获取当前的渲染方向
     */
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    /**
     * 功能描述:设置分屏模式
     */
    public void setSplitMode(int splitMode, int preferredSplitWidth,
                             int preferredSplitHeight) {
        mSplitMode = splitMode;
        mPreferredSplitWidth = preferredSplitWidth;
        mPreferredSplitHeight = preferredSplitHeight;
    }

    /**
     * 功能描述:关闭分屏模式，显示完整视频画面
     */
    public void disableSplitMode() {
        mSplitMode = SPLIT_MODE_NONE;
        mPreferredSplitWidth = -1;
        mPreferredSplitHeight = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        // Only the first child is rotated. Its pivot is moved to the top-left corner so that the
        // translations in onMeasure can shift the rotated child back into this view's bounds.
        mChildView = getChildAt(0);
        if (mChildView != null) {
            mChildView.setPivotX(0);
            mChildView.setPivotY(0);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mChildView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        // At 90 and 270 the child is laid out with width and height swapped, because after the
        // quarter turn its height becomes the visible width.
        switch (mDisplayOrientation) {
            case 0:
            case 180:
                mChildView.layout(0, 0, width, height);
                break;

            case 90:
                mChildView.layout(0, 0, height, width);
                break;

            case 270:
                mChildView.layout(0, 0, height, width);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChildView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = 0;
        int height = 0;
        // At 90 and 270 the child is measured with the specs swapped, and its measured size is
        // swapped back. For example, a child measured at 1080x1920 makes this view 1920x1080.
        switch (mDisplayOrientation) {
            case 0:
                measureChild(mChildView, widthMeasureSpec, heightMeasureSpec);
                width = mChildView.getMeasuredWidth();
                height = mChildView.getMeasuredHeight();
                break;

            case 90:
                measureChild(mChildView, heightMeasureSpec, widthMeasureSpec);
                width = mChildView.getMeasuredHeight();
                height = mChildView.getMeasuredWidth();
                break;

            case 180:
                measureChild(mChildView, widthMeasureSpec, heightMeasureSpec);
                width = mChildView.getMeasuredWidth();
                height = mChildView.getMeasuredHeight();
                break;

            case 270:
                measureChild(mChildView, heightMeasureSpec, widthMeasureSpec);
                width = mChildView.getMeasuredHeight();
                height = mChildView.getMeasuredWidth();
                break;

            default:
                break;
        }
        setMeasuredDimension(width, height);

        // Rotating by -orientation about the top-left pivot moves the child out of the box, and
        // these translations bring it back. At 90, the point (x,0) goes to (0,-x), so a Y shift of
        // height (the child's width) restores it. At 180, both axes flip, so both are shifted. At
        // 270, X is shifted by width.
        switch (mDisplayOrientation) {
            case 0:
                mChildView.setTranslationX(0);
                mChildView.setTranslationY(0);
                break;

            case 90:
                mChildView.setTranslationX(0);
                mChildView.setTranslationY(height);
                break;

            case 180:
                mChildView.setTranslationX(width);
                mChildView.setTranslationY(height);
                break;

            case 270:
                mChildView.setTranslationX(width);
                mChildView.setTranslationY(0);
                break;

            default:
                break;
        }
        // The rotation is negative, so the child turns counterclockwise by the display
        // orientation.
        mChildView.setRotation(-mDisplayOrientation);
    }


    @Override
    protected void initVideoView(Context context) {
        // The render view is created before the call to the base class, and the null check keeps
        // one instance if initVideoView runs again.
        if (mRenderView == null) {
            mRenderView = new PLShortTextureRenderView(context);
        }
        super.initVideoView(context);
    }


    @Override
    public void stopPlayback() {
        // Releasing the texture clears mSurfaceTexture, so the next onSurfaceTextureAvailable
        // stores a fresh texture and reports a new surface.
        releaseSurfaceTexture();
        super.stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    private void releaseSurfaceTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

    }

    @Override
    protected IRenderView getRenderView() {
        return mRenderView;
    }

    /**
     * Acts as the render target: it receives the video size, owns the surface listener, and sizes
     * and transforms itself for aspect ratio and split mode.
     */
    protected class PLShortTextureRenderView extends TextureView implements IRenderView {

        private int mVideoWidth = 0;
        private int mVideoHeight = 0;
        private IRenderCallback mIRenderCallback;

        public PLShortTextureRenderView(Context context) {
            super(context);
            setSurfaceTextureListener(mTextureListener);
        }

        private TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (mSurfaceTexture != null) {
                    //已有 SurfaceTexture，继续复用它，并释放新提供的。
                    mRenderView.setSurfaceTexture(mSurfaceTexture);
                    surfaceTexture.release();
                    Logger.i(TAG, "onSurfaceTextureAvailable: release avaliable surface Texture");
                } else {
                    // This is the first texture: it is kept in the outer field, wrapped in a
                    // Surface, and reported with its size to any callback already set.
                    mSurfaceTexture = surfaceTexture;
                    mSurface = new Surface(mSurfaceTexture);
                    Logger.i(TAG, "onSurfaceTextureAvailable: new surface");
                    if (mIRenderCallback != null) {
                        Logger.i(TAG, "onSurfaceTextureAvailable: onSurfaceCreated");
                        mIRenderCallback.onSurfaceCreated(mSurface, width, height);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mIRenderCallback != null) {
                    // The stored mSurface is reported, not the texture passed in, because a later
                    // texture may have been released in favour of the kept one.
                    mIRenderCallback.onSurfaceChanged(mSurface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the texture itself, so the kept
                // texture stays valid for reuse until releaseSurfaceTexture.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        };

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewMeasurer.Dimension measure;

            // With an aspect ratio of 0, MeasureHelper sizes the view from the video size; any
            // other ratio goes through ViewMeasurer, which also takes the split settings.
            if (getDisplayAspectRatio() == 0) {

                // The helper is created once. Its listener reads mVideoWidth and mVideoHeight on
                // each call, so later setVideoSize values are used, and it always reports a sample
                // aspect of 0.
                if (measureHelper == null) {
                    measureHelper = new MeasureHelper(this, new MeasureHelper.MeasureFormVideoParamsListener() {
                        @Override
                        public int getCurrentVideoWidth() {
                            return mVideoWidth;
                        }

                        @Override
                        public int getCurrentVideoHeight() {
                            return mVideoHeight;
                        }

                        @Override
                        public int getVideoSarNum() {
                            return 0;
                        }

                        @Override
                        public int getVideoSarDen() {
                            return 0;
                        }
                    });
                }

                measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());

                measureHelper.doMeasure(0, widthMeasureSpec, heightMeasureSpec);

                measure = new ViewMeasurer.Dimension(
                        measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight(), mVideoWidth, mVideoHeight);

            } else {
                measure = ViewMeasurer.measure(
                        getDisplayAspectRatio(), widthMeasureSpec, heightMeasureSpec, mVideoWidth,
                        mVideoHeight, mSplitMode, mPreferredSplitWidth, mPreferredSplitHeight);
            }

            LogUtil.d(TAG, "ViewMeasurer " + "widthMeasure = [" + measure.viewWidth + "], heightMeasure = " +
                    "[" + measure.viewHeight + "]");


            // If any size is zero, for example before the video size is known, only the view size
            // is set and the previous transform stays in place.
            if (measure.viewWidth == 0 || measure.viewHeight == 0 || measure.videoWidth == 0 || measure.videoHeight == 0) {
                setMeasuredDimension(measure.viewWidth, measure.viewHeight);
                return;
            }

            // In vertical mode, X is first scaled by the video aspect divided by the view aspect.
            // For a 1080x1920 view and a 1920x1080 video that is about 3.16, so the width
            // overflows and the scale is kept. If the truncated scaled width does not exceed the
            // view width, Y is scaled by the reciprocal instead.
            switch (mSplitMode) {
                case SPLIT_MODE_VERTICAL:
                    mScaledX = (float) measure.videoWidth / (float) measure.viewWidth * ((float) measure.viewHeight / (float) measure.videoHeight);
                    mScaledY = 1f;

                    if ((int) (measure.viewWidth * mScaledX) <= measure.viewWidth) {
                        mScaledX = 1f;
                        mScaledY = (float) measure.videoHeight / (float) measure.viewHeight * ((float) measure.viewWidth / (float) measure.videoWidth);
                    }

                    break;
                // Horizontal mode is the mirror case: it tries a Y scale first and falls back to
                // the reciprocal X scale when the scaled height does not grow.
                case SPLIT_MODE_HORIZONTAL:
                    mScaledX = 1f;
                    mScaledY = (float) measure.videoHeight / (float) measure.viewHeight * ((float) measure.viewWidth / (float) measure.videoWidth);

                    if ((int) (measure.viewHeight * mScaledY) <= measure.viewHeight) {
                        mScaledX = (float) measure.videoWidth / (float) measure.viewWidth * ((float) measure.viewHeight / (float) measure.videoHeight);
                        mScaledY = 1f;
                    }

                    break;
                case SPLIT_MODE_NONE:
                    mScaledX = -1f;
                    mScaledY = -1f;
                    break;
                // Unknown modes keep the scale values from the previous measure.
                default:
                    break;
            }

            if (mScaledX == -1f && mScaledY == -1f) {
                mTransformMatrix.setScale(1f, 1f);
            } else {
                // Scaling about the view centre makes any overflow crop evenly on both sides.
                mTransformMatrix.setScale(mScaledX, mScaledY, (float) measure.viewWidth / 2, (float) measure.viewHeight / 2);
            }
            setTransform(mTransformMatrix);

            setMeasuredDimension(measure.viewWidth, measure.viewHeight);


        }

        @Override
        public void setVideoSize(int width, int height) {
            // Storing the size and requesting layout makes onMeasure rerun with the new
            // dimensions.
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }

        @Override
        public void setRenderCallback(IRenderCallback renderCallback) {
            mIRenderCallback = renderCallback;
        }

        @Override
        public View getView() {
            return this;
        }

    }
}
