/*
 * Inflates the sticker layout into this FrameLayout from every constructor and keeps its unread
 * marker. updateRedDot takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and passes it
 * straight to that marker.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

public class EffectEditView extends FrameLayout {

    private TextView tvUnread;

    public EffectEditView(Context context) {
        super(context);
        init();
    }

    public EffectEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sticker_stick, this);
        // Lookup runs after inflation in every constructor, so tvUnread is set before updateRedDot
        // can be called.
        tvUnread = findViewById(R.id.tv_unread);
    }

    public void updateRedDot(int visibility) {
        tvUnread.setVisibility(visibility);
    }
}
