/*
 * Computes the size a video view should take. When the video size is unknown or stretching is
 * asked for, it uses the view's default size. Otherwise it picks the largest box of the chosen
 * aspect ratio that fits the bounds, or, for SCREEN_TYPE_FULL, the smallest box that covers them.
 * The rotation recorded by prepareMeasure makes doMeasure swap the two specs. The result stays in
 * two fields until the next doMeasure.
 */
package com.brirevan.framework.videoplayer.utils;

import android.view.View;

/**
 * Works out a video view's size from its measure specs, the video size and sample aspect ratio,
 * and a {@link GSYVideoType} show type. Call {@link #prepareMeasure} then {@link #doMeasure}, then
 * read {@link #getMeasuredWidth()} and {@link #getMeasuredHeight()}.
 */
public class MeasureHelper {

    /**
     * Supplies the video parameters at measure time.
     */
    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        /** Sample aspect ratio numerator, 0 when unknown. */
        int getVideoSarNum();

        /** Sample aspect ratio denominator, 0 when unknown. */
        int getVideoSarDen();
    }

    private final View mView;
    private final MeasureFormVideoParamsListener mParamsListener;
    private int mVideoRotationDegree;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(View view, MeasureFormVideoParamsListener paramsListener) {
        mView = view;
        mParamsListener = paramsListener;
    }

    /**
     * Records the rotation the view is drawn with. At 90 and 270 degrees the view shows the video
     * turned a quarter, so {@link #doMeasure} swaps the specs; other values, including the negative
     * ones, leave them as they are.
     */
    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotate) {
        // The specs passed here are not kept; doMeasure works on the specs it is given, so both
        // calls should receive the same ones.
        mVideoRotationDegree = rotate;
    }

    /**
     * @param showType one of the GSYVideoType SCREEN_ types
     */
    public void doMeasure(int showType, int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping makes the box fit the rotated space. A view turned 90 degrees inside a 1080x600
        // area is measured as if the area were 600x1080, so once rotated it fills 1080x600.
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        int videoWidth = mParamsListener.getCurrentVideoWidth();
        int videoHeight = mParamsListener.getCurrentVideoHeight();
        int sarNum = mParamsListener.getVideoSarNum();
        int sarDen = mParamsListener.getVideoSarDen();

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED. These values are only the fallback used when no ratio can be applied.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || showType == GSYVideoType.SCREEN_MATCH_FULL) {
            setMeasured(width, height);
            return;
        }

        float ratio;
        if (showType == GSYVideoType.SCREEN_TYPE_16_9) {
            ratio = 16f / 9f;
        } else if (showType == GSYVideoType.SCREEN_TYPE_4_3) {
            ratio = 4f / 3f;
        } else {
            // For example, a 720x576 video with a sample aspect ratio of 16:15 gives 720 / 576 =
            // 1.25, times 16 / 15, about 1.333.
            ratio = (float) videoWidth / videoHeight;
            if (sarNum > 0 && sarDen > 0) {
                ratio = ratio * sarNum / sarDen;
            }
        }

        // UNSPECIFIED gives no bound, so the video's own size stands in as the limit.
        int maxWidth = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? videoWidth : View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? videoHeight : View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxWidth <= 0 || maxHeight <= 0) {
            setMeasured(width, height);
            return;
        }
        // Equal ratios take the else branches, which then fill both sides exactly. For example,
        // bounds of 1080x1920 with ratio 16/9: 0.5625 is not wider than 1.778. The fitting types
        // keep width 1080 and take height round(1080 / 1.778) = 608. SCREEN_TYPE_FULL instead
        // keeps height 1920 and takes width round(1920 * 1.778) = 3413.
        boolean viewWider = (float) maxWidth / maxHeight > ratio;
        if (showType == GSYVideoType.SCREEN_TYPE_FULL) {
            // Cover: the side that would fall short is grown past the bounds.
            if (viewWider) {
                setMeasured(maxWidth, Math.round(maxWidth / ratio));
            } else {
                setMeasured(Math.round(maxHeight * ratio), maxHeight);
            }
        } else if (viewWider) {
            // The bounds are relatively wider than the picture, so the height limits the box and
            // the width follows from the ratio.
            setMeasured(Math.round(maxHeight * ratio), maxHeight);
        } else {
            setMeasured(maxWidth, Math.round(maxWidth / ratio));
        }
    }

    private void setMeasured(int width, int height) {
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public View getView() {
        return mView;
    }
}
