/*
 * Composite view that inflates a two-button layout into itself, gives both buttons the same text
 * shadow from resources, and turns a click on either button into a left or right callback on one
 * registered listener. The buttons exist once any constructor has run, so the text setters work
 * right away; clicks made before a listener is set are dropped.
 */
package com.brirevan.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirevan.ui.widget.R;

public class MidDoubleButton extends LinearLayout implements View.OnClickListener {

    private Button leftBtn;
    private Button rightBtn;
    /**
     * The nested interface below, not View.OnClickListener; it stays null until setClickListener
     * is called.
     */
    private OnClickListener mClickListener;

    public MidDoubleButton(Context context) {
        this(context, null);
    }

    public MidDoubleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MidDoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout here, so the lookups below search this
        // view's children; the layout must hold both ids.
        View view = inflate(context, R.layout.layout_double_button_mid, this);
        leftBtn = (Button) view.findViewById(R.id.double_button_mid_left_btn);
        rightBtn = (Button) view.findViewById(R.id.double_button_mid_right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // The pixel sizes are rounded to whole pixels, then widened to floats in setShadowLayer.
        int shadowX = getResources().getDimensionPixelSize(R.dimen.dimen_button_text_shadow_x);
        int shadowY = getResources().getDimensionPixelSize(R.dimen.dimen_button_text_shadow_y);
        int shadowRadius = getResources().getDimensionPixelSize(R.dimen.dimen_button_text_shadow_radius);
        int shadowColor = getResources().getColor(R.color.color_button_text_shadow);
        leftBtn.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        rightBtn.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setLeftButtonText(String text) {
        leftBtn.setText(text);
    }

    public void setRightButtonText(String text) {
        rightBtn.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        // A click whose id matches neither button calls nothing.
        if (v.getId() == R.id.double_button_mid_left_btn) {
            mClickListener.onLeftClicked();
        }
        if (v.getId() == R.id.double_button_mid_right_btn) {
            mClickListener.onRightClicked();
        }

    }

    public interface OnClickListener {
        void onLeftClicked();

        void onRightClicked();

    }

}
