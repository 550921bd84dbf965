/*
 * Inflates a sticker layout into this FrameLayout and exposes updateRedDot to show or hide the
 * unread badge inside it.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

public class StickerStickView extends FrameLayout {

    private TextView tvUnread;

    public StickerStickView(Context context) {
        super(context);
        init();
    }

    public StickerStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sticker_stick, this);
        // Every constructor runs init(), so tvUnread is set before any call to updateRedDot.
        tvUnread = this.findViewById(R.id.tv_unread);
    }

    /**
     * 设置小红点的可见性
     *
     * @param visibility 小红点状态
     */
    public void updateRedDot(int visibility) {
        // Pass View.VISIBLE, View.INVISIBLE or View.GONE, which are passed straight through to the
        // badge view.
        tvUnread.setVisibility(visibility);
    }
}
