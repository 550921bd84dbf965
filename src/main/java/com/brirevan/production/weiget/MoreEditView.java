/*
 * Inflates the more-settings layout into this FrameLayout from each constructor and keeps its
 * unread marker. updateRedDot takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and
 * hands it directly to that marker view.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

/**
 * description ：更多设置界面
 */
public class MoreEditView extends FrameLayout {

    private TextView tvUnread;

    public MoreEditView(Context context) {
        super(context);
        init();
    }

    public MoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_more_edit, this);
        // Runs in every constructor after inflation, so tvUnread exists before updateRedDot is
        // called.
        tvUnread = (TextView) findViewById(R.id.tv_unread);
    }

    public void updateRedDot(int visibility) {
        tvUnread.setVisibility(visibility);
    }
}
