/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.graphics.PointF;

/**
 * A text caption on a timeline. Text, time range and style values are only stored.
 */
public class NvsTimelineCaption {
    String text;
    final String styleId;
    final long inPoint;
    final long outPoint;
    private float fontSize;
    private boolean drawShadow;
    private PointF shadowOffset;
    private NvsColor shadowColor;

    NvsTimelineCaption(String text, long inPoint, long outPoint, String styleId) {
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.styleId = styleId;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
    }

    public void setShadowOffset(PointF offset) {
        this.shadowOffset = offset == null ? null : new PointF(offset.x, offset.y);
    }

    public void setShadowColor(NvsColor color) {
        this.shadowColor = color;
    }
}
