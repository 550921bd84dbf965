/*
 * Holds the state shared by GLSurfaceView renderers: the view, the listener that receives the
 * player's Surface, the error listener, and the view and video sizes set from outside. Subclasses
 * do the drawing. They call sendSurfaceForPlayer once they have a Surface and onRenderError on
 * failure. Both methods post to the main looper, so listener callbacks never run on the GL thread.
 * Freeing GL objects is left to each subclass through releaseAll.
 */
package com.brirevan.framework.videoplayer.render.glrender;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.brirevan.framework.videoplayer.render.view.listener.GLSurfaceListener;
import com.brirevan.framework.videoplayer.render.view.listener.GSYVideoGLRenderErrorListener;
import com.brirevan.log.LogUtil;

/**
 * Base of the OpenGL renderers a GLSurfaceView can draw video with. A renderer makes a Surface on
 * its own texture and hands it to the player through {@link #sendSurfaceForPlayer}; failures go to
 * the error listener. Both listeners are called on the main thread.
 *
 * <p>No player here draws through OpenGL yet: GSYVideoType.GLSURFACE falls back to a TextureView.
 */
public abstract class GSYVideoGLViewBaseRender implements GLSurfaceView.Renderer {

    private static final String TAG = "GSYVideoGLViewBaseRender";

    /**
     * Bound to the main looper when the renderer is constructed, so posts from any thread, the GL
     * thread included, run on the main thread.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected GLSurfaceView mSurfaceView;

    protected GLSurfaceListener mGSYSurfaceListener;

    protected GSYVideoGLRenderErrorListener mGSYVideoGLRenderErrorListener;

    /**
     * The view and video sizes are only stored in this class; any use of them in placing the
     * picture falls to subclasses.
     */
    protected int mCurrentViewWidth;

    protected int mCurrentViewHeight;

    protected int mCurrentVideoWidth;

    protected int mCurrentVideoHeight;

    public void setSurfaceView(GLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setSurfaceListener(GLSurfaceListener surfaceListener) {
        mGSYSurfaceListener = surfaceListener;
    }

    public void setGSYVideoGLRenderErrorListener(GSYVideoGLRenderErrorListener errorListener) {
        mGSYVideoGLRenderErrorListener = errorListener;
    }

    public void setCurrentViewSize(int width, int height) {
        mCurrentViewWidth = width;
        mCurrentViewHeight = height;
    }

    public void setCurrentVideoSize(int width, int height) {
        mCurrentVideoWidth = width;
        mCurrentVideoHeight = height;
    }

    /**
     * Hands the Surface the renderer reads from to the player, on the main thread.
     */
    protected void sendSurfaceForPlayer(final Surface surface) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the posted task runs, not when it is posted, so
                // a listener set or cleared in between is the one that decides.
                if (mGSYSurfaceListener != null) {
                    mGSYSurfaceListener.onSurfaceAvailable(surface);
                }
            }
        });
    }

    /**
     * Reports a render failure to the error listener, on the main thread.
     *
     * @param byGlThread whether the failure was found on the GL thread
     */
    protected void onRenderError(final String msg, final int error, final boolean byGlThread) {
        // The failure is logged at once on the calling thread, while the listener hears of it only
        // later, from the main thread.
        LogUtil.e(TAG, "render error " + error + ": " + msg + " glThread:" + byGlThread);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGSYVideoGLRenderErrorListener != null) {
                    // The renderer passes itself, so a listener shared by several renderers can
                    // tell which one failed.
                    mGSYVideoGLRenderErrorListener.onError(GSYVideoGLViewBaseRender.this, msg, error, byGlThread);
                }
            }
        });
    }

    /**
     * Frees the textures and programs the renderer made; called on the GL thread.
     */
    public abstract void releaseAll();
}
