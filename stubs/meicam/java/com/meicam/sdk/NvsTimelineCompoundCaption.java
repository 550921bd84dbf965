/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing.
 */
package com.meicam.sdk;

import android.graphics.PointF;

/**
 * A compound caption (a caption package with text slots) on a timeline. The stand-in cannot read
 * the package, so every compound caption has a single text slot.
 */
public class NvsTimelineCompoundCaption {
    private static final int CAPTION_SLOT_COUNT = 1;

    final String packageId;
    final long inPoint;
    final long outPoint;
    private final String[] texts = new String[CAPTION_SLOT_COUNT];
    private boolean clipAffinityEnabled;
    private PointF translation = new PointF(0, 0);
    private float scale = 1.0f;
    private PointF scaleAnchor;

    NvsTimelineCompoundCaption(String packageId, long inPoint, long outPoint) {
        this.packageId = packageId;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public int getCaptionCount() {
        return texts.length;
    }

    /**
     * An index outside the caption's slots is ignored.
     */
    public void setText(int captionIndex, String text) {
        if (captionIndex < 0 || captionIndex >= texts.length) {
            return;
        }
        texts[captionIndex] = text;
    }

    public void setClipAffinityEnabled(boolean enable) {
        this.clipAffinityEnabled = enable;
    }

    public void setCaptionTranslation(PointF translation) {
        if (translation != null) {
            this.translation = new PointF(translation.x, translation.y);
        }
    }

    public void scaleCaption(float scaleFactor, PointF anchor) {
        this.scale *= scaleFactor;
        this.scaleAnchor = anchor == null ? null : new PointF(anchor.x, anchor.y);
    }
}
