/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The preview window. Here it is a plain View that shows nothing; it only remembers the fill
 * mode and which timeline is connected, for coordinate mapping.
 */
public class NvsLiveWindowExt extends View {
    private static final int FILLMODE_PRESERVEASPECTCROP = 0;
    private static final int FILLMODE_STRETCH = 1;
    private static final int FILLMODE_PRESERVEASPECTFIT = 2;

    private int fillMode = FILLMODE_PRESERVEASPECTCROP;
    NvsTimeline connectedTimeline;

    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * Nothing is drawn, so the bitmap comes back as it was passed in.
     */
    public Bitmap getBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Maps a view point to timeline canonical coordinates: origin at the centre, y pointing up,
     * one unit per timeline pixel. Without a connected timeline or a laid-out view, one unit per
     * view pixel.
     */
    public PointF mapViewToCanonical(PointF viewPoint) {
        if (viewPoint == null) {
            return null;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (connectedTimeline != null && viewWidth > 0 && viewHeight > 0) {
            NvsVideoResolution res = connectedTimeline.getVideoRes();
            float sx = res.imageWidth / viewWidth;
            float sy = res.imageHeight / viewHeight;
            if (fillMode == FILLMODE_STRETCH) {
                scaleX = sx;
                scaleY = sy;
            } else if (fillMode == FILLMODE_PRESERVEASPECTFIT) {
                scaleX = Math.max(sx, sy);
                scaleY = scaleX;
            } else {
                scaleX = Math.min(sx, sy);
                scaleY = scaleX;
            }
        }
        return new PointF((viewPoint.x - viewWidth / 2f) * scaleX, (viewHeight / 2f - viewPoint.y) * scaleY);
    }
}
