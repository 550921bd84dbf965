/*
 * Shows a centered count on a drawable badge: a positive number is written as text on the enabled
 * background, while zero or a negative number clears the text and shows the empty background.
 */
package com.brirevan.production.weiget.mediapicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.vlog.business.production.R;

public class SelectNumView extends TextView {
    private static final String TAG = "SelectNumView";

    private int mNum = 0;

    public SelectNumView(Context context) {
        this(context, null);
    }

    public SelectNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        showNum(mNum);
    }

    /**
     * Stores num even when it is not positive, so -3 leaves mNum at -3 while the badge shows no
     * text on the empty background.
     */
    public void showNum(int num) {
        mNum = num;
        if (num <= 0) {
            setText("");
            setBackground(getResources().getDrawable(R.drawable.bg_select_num_none));
        } else {
            setText(mNum + "");
            setBackground(getResources().getDrawable(R.drawable.bg_select_num_enable));
        }
    }

}
