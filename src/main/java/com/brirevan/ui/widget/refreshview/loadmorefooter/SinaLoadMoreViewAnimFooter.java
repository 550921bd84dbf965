/*
 * Subclass of PtrFrameLayout that adds no fields or behaviour. Each of its three constructors
 * passes its arguments unchanged to the matching superclass constructor, so it can be inflated
 * from XML like its parent.
 */
package com.brirevan.ui.widget.refreshview.loadmorefooter;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.ui.widget.refreshview.PtrFrameLayout;

public class SinaLoadMoreViewAnimFooter extends PtrFrameLayout {

    public SinaLoadMoreViewAnimFooter(Context context) {
        super(context);
    }

    public SinaLoadMoreViewAnimFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinaLoadMoreViewAnimFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
