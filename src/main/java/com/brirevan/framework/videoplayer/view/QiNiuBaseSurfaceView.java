/*
 * Video view built on QiNiuBaseVideoView that draws into a SurfaceView by giving the base class an
 * inner render view. The inner view forwards surface lifecycle events from its SurfaceHolder to
 * the render callback the base class sets, and clears the outer mSurface when the surface is
 * destroyed. Its measured size comes from ViewMeasurer, using the outer view's display aspect
 * ratio and the video size passed to setVideoSize. The z-order setters pass straight to that
 * SurfaceView.
 */
package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.pili.pldroid.player.common.ViewMeasurer;
import com.brirevan.log.LogUtil;

public class QiNiuBaseSurfaceView extends QiNiuBaseVideoView {

    private static final String TAG = "QiNiuBaseSurfaceView";

    private PLSurfaceRenderView mRenderView;

    public QiNiuBaseSurfaceView(Context context) {
        super(context);
    }

    public QiNiuBaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiNiuBaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QiNiuBaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 用来获取可用来绘制视频的SurfaceView
     *
     * @return 绘制视频的SurfaceView
     */
    public SurfaceView getSurfaceView() {
        // Null until initVideoView has run.
        return mRenderView;
    }

    @Override
    protected void initVideoView(Context context) {
        // Created before super.initVideoView runs, so getRenderView already returns it during that
        // call.
        mRenderView = new PLSurfaceRenderView(context);
        super.initVideoView(context);
    }

    @Override
    protected IRenderView getRenderView() {
        return mRenderView;
    }

    /**
     * 设置视频播放Surface是否置于窗口最上层
     *
     * @see SurfaceView#setZOrderOnTop(boolean)
     */
    public void setZOrderOnTop(boolean onTop) {
        mRenderView.setZOrderOnTop(onTop);
    }

    /**
     * 设置视频播放界面是否处于媒体覆盖层
     *
     * @see SurfaceView#setZOrderMediaOverlay(boolean)
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mRenderView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * Inner class so it can read the outer display aspect ratio and clear the outer surface field.
     */
    private class PLSurfaceRenderView extends SurfaceView implements IRenderView {
        /**
         * Zero until setVideoSize is called; onMeasure passes these values to ViewMeasurer as the
         * video size.
         */
        private int mVideoWidth = 0;
        private int mVideoHeight = 0;

        private IRenderCallback mIRenderCallback;

        /**
         * Field initializers run before the constructor body, so this callback already exists when
         * the constructor registers it.
         */
        private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mIRenderCallback != null) {
                    // Creation reports zero width and height; the real size arrives later through
                    // surfaceChanged.
                    mIRenderCallback.onSurfaceCreated(holder.getSurface(), 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mIRenderCallback != null) {
                    mIRenderCallback.onSurfaceChanged(holder.getSurface(), width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mIRenderCallback != null) {
                    mIRenderCallback.onSurfaceDestroyed(holder.getSurface());
                    // The outer surface is cleared only when a render callback is set.
                    QiNiuBaseSurfaceView.this.mSurface = null;
                }
            }
        };

        public PLSurfaceRenderView(Context context) {
            super(context);
            getHolder().addCallback(mSurfaceCallback);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with no split mode and match-parent in both directions, scaling the video
            // size to the outer view's aspect ratio setting.
            ViewMeasurer.Dimension dim = ViewMeasurer.measure(QiNiuBaseSurfaceView.this.getDisplayAspectRatio(), widthMeasureSpec, heightMeasureSpec,
                    mVideoWidth, mVideoHeight, ViewMeasurer.SPLIT_MODE_NONE, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LogUtil.d(TAG, "ViewMeasurer widthMeasure = [" + dim.viewWidth + "], heightMeasure = [" + dim.viewHeight + "]");
            setMeasuredDimension(dim.viewWidth, dim.viewHeight);
        }

        @Override
        public void setVideoSize(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // Fixes the surface buffer to the video resolution, and requestLayout makes onMeasure
            // run again with the new size.
            getHolder().setFixedSize(width, height);
            requestLayout();
        }

        @Override
        public void setRenderCallback(IRenderCallback renderCallback) {
            this.mIRenderCallback = renderCallback;
        }

        @Override
        public View getView() {
            // Returns itself, since this SurfaceView is the render view.
            return this;
        }
    }

}
