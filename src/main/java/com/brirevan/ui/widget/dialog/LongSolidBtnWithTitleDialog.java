/*
 * Wraps one inflated layout in a themed Dialog with a single long button at the bottom. The
 * constructor sets the content view and finds the title, content and button, initData copies the
 * bean's text into them, and show makes the window fill the screen once the base show has run.
 * Callers attach the button's click listener themselves; this class sets none, so a tap does not
 * close the dialog unless that listener does.
 */
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnWithTitleBean;

/**
 * 描述：底部为一个长实心按钮的全屏 Dialog（titleString + contentString）
 */
public class LongSolidBtnWithTitleDialog extends Dialog {

    private static final String TAG = "LongSolidBtnWithTitleDialog";

    private TextView tvTitle;   // 标题
    private TextView tvContent; // 标题下方的内容
    private LongSolidButton btnBottom; // 底部按钮

    /**
     * @param context        context
     * @param forbidSwipe    是否禁止滑动使弹窗消失
     */
    public LongSolidBtnWithTitleDialog(Context context, boolean forbidSwipe) {
        // forbidSwipe only chooses between the two theme styles passed to the base Dialog.
        this(context, forbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public LongSolidBtnWithTitleDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before initView, because findViewById only finds views once the
        // content view exists.
        super.setContentView(R.layout.layout_long_solid_button_with_title_dialog);
        initView();
    }

    private void initView() {
        // Each cast expects the layout to hold a view of that type under that id; an id that is
        // not found leaves its field null.
        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog_with_title);
        tvContent = (TextView) findViewById(R.id.tv_content_normal_dialog_with_title);
        btnBottom = (LongSolidButton) findViewById(R.id.btn_bottom_with_title);
    }

    /**
     * Shows the bean's title and content, hiding either one when it is empty, and puts the bean's
     * string resource on the button. The bean must not be null.
     */
    public void initData(LongSolidBtnWithTitleBean bean) {
        setText(tvTitle, bean.getTitleString());
        setText(tvContent, bean.getContentString());
        // The button's text goes through its inner TextView and comes from a string resource id,
        // not from text like the title and content.
        btnBottom.getTv().setText(bean.getBtnStringId());
    }

    private static void setText(TextView textView, CharSequence text) {
        // Null or empty text hides the view with GONE so the layout closes the gap; non-empty text
        // shows it again.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * @return the content TextView below the title; it sits in a RelativeLayout, and its bottom
     * margin keeps it clear of the button laid over the bottom edge
     */
    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * @return the button at the bottom; its click listener is the caller's to set
     */
    public LongSolidButton getBottomBtn() {
        return btnBottom;
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        // The window is resized on every show, after the base class has shown it.
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // Full screen, with no inset from the theme's window padding.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Applies the edited width and height to the window that is already showing.
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
