/*
 * Colours text with a vertical LinearGradient between two colours read from resources, set as the
 * paint's shader. Before every draw, it measures the top of the first line and the bottom of the
 * last line in the current layout. The shader is rebuilt only when either of those has moved, so
 * changed or reflowed text gets a re-fitted gradient while plain redraws reuse the old one.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import com.brirevan.resource.R;

/**
 * TextView whose glyphs are filled with a top-to-bottom gradient, from the app's light orange to
 * its dark orange, spanning the lines of text rather than the whole view.
 */
public class GradientColorTextView extends AppCompatTextView {

    private final int mStartColor;

    private final int mEndColor;

    private LinearGradient mGradient;

    /**
     * NaN equals no float, so these never match a real line position before the first fit.
     */
    private float mGradientTop = Float.NaN;

    private float mGradientBottom = Float.NaN;

    public GradientColorTextView(Context context) {
        this(context, null);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStartColor = ContextCompat.getColor(context, R.color.color_ffbb16);
        mEndColor = ContextCompat.getColor(context, R.color.color_e28500);
        // The paint's alpha scales the shader, so the text colour must be opaque; the gradient
        // replaces its hue.
        setTextColor(mStartColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must come before super.onDraw, which paints the glyphs with whatever shader the paint
        // holds at that moment.
        updateGradient();
        super.onDraw(canvas);
    }

    /**
     * Fits the gradient to the lines of text as they are laid out now; a new shader is made only
     * when they moved.
     */
    private void updateGradient() {
        Layout layout = getLayout();
        // With no layout yet, or no lines, the paint keeps its previous shader, or none, and the
        // text draws in the plain text colour.
        if (layout == null || layout.getLineCount() == 0) {
            return;
        }
        // TextView draws its layout with the canvas already moved past the padding and gravity
        // offset, so the shader is given in the layout's own coordinates.
        float top = layout.getLineTop(0);
        float bottom = layout.getLineBottom(layout.getLineCount() - 1);
        if (mGradient != null && top == mGradientTop && bottom == mGradientBottom) {
            return;
        }
        mGradientTop = top;
        mGradientBottom = bottom;
        // Math.max puts the end point at least 1 px below the start, so a zero-height layout (top
        // 0, bottom 0) ends at 1 instead of having both points in the same place; CLAMP holds the
        // end colours beyond both ends.
        mGradient = new LinearGradient(0, top, 0, Math.max(bottom, top + 1), mStartColor, mEndColor,
                Shader.TileMode.CLAMP);
        getPaint().setShader(mGradient);
    }
}
