/*
 * Frame layout whose only child is an indeterminate, small-style ProgressBar centred in it; it has
 * no state or methods of its own.
 */
package com.brirevan.web.client.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small spinning progress indicator, shown by {@link com.brirevan.web.core.WebManager} over the
 * web view while a page loads.
 */
public class SmallLoadingView extends FrameLayout {

    public SmallLoadingView(Context context) {
        // Both constructors build the same child, so a view made in code looks like one inflated
        // from XML.
        this(context, null);
    }

    public SmallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The small style comes from the platform theme attribute; it is indeterminate because no
        // progress value is known.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
