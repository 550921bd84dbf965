/*
 * Shows a list of text entries one at a time, switching to the next entry every duration
 * milliseconds. The constructor reads duration, size, colour, entries and a shuffle flag from XML
 * attributes and shows the first entry. start() posts animRunnable; each run advances
 * textPosition, wrapping to 0, sets the text and posts itself again until stop() removes it. Every
 * setText call increments showTextTimes, and the in-animation listener passes that count to an
 * optional callback, so a caller can tell how many entries have been shown.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文字轮播
 *
 */
public class SwitchTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final String TAG = "SwitchTextView";

    /**
     * Delay in milliseconds between switches; it is the postDelayed delay in start(), not the
     * length of the swap animation.
     */
    private int duration;
    private int textColor;
    private float textSize;
    private CharSequence[] textContents;
    /**
     * Count of setText calls since the last setVisibility(VISIBLE); it also counts the null text
     * set when hiding.
     */
    private int showTextTimes;
    private boolean shuffleTexts; // 是否打乱播放顺序, 默认false

    private final int DEFAULT_DURATION = 3000;//默认动画间隔
    private int textPosition = 0;
    /**
     * Used as a pixel value, because makeView applies textSize in COMPLEX_UNIT_PX and getDimension
     * returns pixels.
     */
    private final float DEFAULT_TEXT_SIZE = 15f;

    public interface IShowTextAnimCallBack {

        void onAnimationEnd(int showTimes);
    }

    private IShowTextAnimCallBack mShowTextAnimCallBack;

    /**
     * Self-rescheduling step: with three entries, position goes 0, 1, 2, 0, and each step posts
     * the next through start().
     */
    private final Runnable animRunnable = new Runnable() {
        public void run() {
            if (textContents != null && textContents.length > 0) {
                textPosition = (textPosition == textContents.length - 1) ? 0 : textPosition + 1;
                updateTextStyle(textPosition);
                setText(textContents[textPosition]);
                start();
            }
        }
    };

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The in and out animations come from the superclass constructor, so getInAnimation in
        // setInAnimationListener sees them only because that call comes after super().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchTextView);
        duration = a.getInteger(R.styleable.SwitchTextView_duration, DEFAULT_DURATION);
        textSize = a.getDimension(R.styleable.SwitchTextView_swtv_textSize, DEFAULT_TEXT_SIZE);
        textColor = a.getColor(R.styleable.SwitchTextView_textColor,
                ContextCompat.getColor(context, R.color.color_cccccc));
        textContents = a.getTextArray(R.styleable.SwitchTextView_texts);
        shuffleTexts = a.getBoolean(R.styleable.SwitchTextView_shuffle_texts, false);
        // Shuffling happens once here; setShuffleTexts changes only later setTexts calls.
        if (shuffleTexts) {
            textContents = getShuffleTexts(textContents);
        }
        a.recycle();
        setFactory(this);
        if (null != textContents && textContents.length > 0) {
            setText(textContents[textPosition]);
        }
        // If no in-animation is set at this point, no listener is attached and the
        // IShowTextAnimCallBack never fires.
        setInAnimationListener();
    }

    public void setShowAnimListener(IShowTextAnimCallBack callBack) {
        this.mShowTextAnimCallBack = callBack;
    }

    /**
     * 监听切换text的动画，统计showTextTime
     */
    private void setInAnimationListener() {
        Animation animIn = getInAnimation();
        if (animIn == null) {
            LogUtil.w(TAG, "setShowAnimListener: inAnimation is null.");
            return;
        }
        animIn.setAnimationListener(new AnimatorListenAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mShowTextAnimCallBack != null) {
                    mShowTextAnimCallBack.onAnimationEnd(showTextTimes);
                }
            }
        });
    }

    public void setShuffleTexts(boolean shuffleTexts) {
        this.shuffleTexts = shuffleTexts;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending step so the runnable does not keep posting itself once the view is
        // off screen.
        stop();
    }


    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                // The reset count becomes 1 right away, because the setText below increments it.
                showTextTimes = 0;
                if (null != textContents && textContents.length > 0) {
                    textPosition = 0;
                    setText(textContents[textPosition]);
                    updateTextStyle(textPosition);
                }
                // Removing before posting keeps a single runnable chain; two chains would switch
                // entries twice per duration.
                stop();
                start();
                break;
            case View.INVISIBLE:
            case View.GONE:
                // Clearing the text also increments showTextTimes through the overridden setText.
                setText(null);
                stop();
                break;
            default:
                break;

        }
        super.setVisibility(visibility);
    }

    /**
     * 开始轮播
     */
    public void start() {
        // With only one entry nothing is posted, so that entry stays on screen.
        if (textContents != null && textContents.length > 1) {
            postDelayed(animRunnable, duration);
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        removeCallbacks(animRunnable);
    }

    /**
     * Does not change the displayed text; new entries appear at the next switch or after
     * setVisibility(VISIBLE). The position is reset only when it falls outside the new array.
     */
    public void setTexts(CharSequence[] texts) {
        if (shuffleTexts) {
            textContents = getShuffleTexts(texts);
        } else {
            textContents = texts;
        }
        if (textPosition >= texts.length) {
            textPosition = 0;
        }
    }

    public int getContentLength() {
        return textContents == null ? 0 : textContents.length;
    }

    public int getHasShowRounds() {
        if (textContents == null || textContents.length == 0) {
            return 0;
        }
        // Integer division: with 3 entries, counts 1 and 2 give 0 rounds, and 3 to 5 give 1.
        return showTextTimes / textContents.length;
    }

    /**
     * 打乱数组
     */
    private CharSequence[] getShuffleTexts(CharSequence[] contents) {
        if (contents == null || contents.length == 0) {
            return null;
        }
        // Arrays.asList is backed by the given array, so the shuffle also reorders the caller's
        // array; the copy below gives back a separate array.
        List<CharSequence> list = Arrays.asList(contents);
        Collections.shuffle(list);
        List<CharSequence> shuffleList = new ArrayList<>(list);
        return shuffleList.toArray(new CharSequence[shuffleList.size()]);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // Pixel units match getDimension, which already converted the XML value to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setShadowLayer(4, 0, 2, this.getResources().getColor(R.color.tip_shadow));
        return textView;
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        // Increments after every call, including null text, which is what getHasShowRounds and the
        // animation callback count.
        showTextTimes++;
    }

    /**
     * 获得当前字体大小
     */
    public float getTextSize() {
        return textSize;
    }

    public void updateTextStyle(int position) {
    }
}
