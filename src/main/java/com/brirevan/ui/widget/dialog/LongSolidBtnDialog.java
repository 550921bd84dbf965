/*
 * Shows a full-screen dialog with an optional title and one long solid button. The constructor
 * inflates the layout and binds its views, so initData, the title setter and the background
 * setters can run only after construction. The background setters each replace the root layout's
 * background, and show() stretches the window to fill the screen once it is displayed.
 */
package com.brirevan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

/**
 * @description: 带一个长的实心按钮的Dialog
 */
public class LongSolidBtnDialog extends Dialog {

    private static final String TAG = "LongSolidBtnDialog";

    private RelativeLayout rlRoot;// dialog的根区域
    private TextView tvTitle;
    private LongSolidButton tvBottom;

    private Context mContext;

    public LongSolidBtnDialog(Context context, boolean isForbidSwipe) {
        // True picks the style that forbids swiping and false picks the default style; both then
        // go through the theme constructor.
        this(context, isForbidSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    public LongSolidBtnDialog(Context context, int theme) {
        super(context, theme);
        // This must run before initView(), because findViewById only searches the content view set
        // here.
        super.setContentView(R.layout.layout_long_solid_button_dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        this.rlRoot = findViewById(R.id.rl_root_normal_dialog);
        this.tvTitle = findViewById(R.id.tv_title_normal_dialog);
        this.tvBottom = findViewById(R.id.btn_bottom);
        // 杜绝 setTitleString() 传入的 String 太长
        int scaleTitleMaxLine = mContext.getResources().getInteger(R.integer.normal_dialog_title_max_line);
        LogUtil.i(TAG, "动态适配的 title 的 maxLines = " + scaleTitleMaxLine);
        // The line limit comes from an integer resource, so it can differ between resource
        // configurations.
        tvTitle.setMaxLines(scaleTitleMaxLine);
    }

    public void initData(LongSolidBtnBean dialogBean) {
        setTitleString(dialogBean.getTitleString());
        // The button text is set from a string resource id, so getBtnStringId() must return a
        // valid id.
        tvBottom.getTv().setText(dialogBean.getBtnStringId());
    }

    /**
     * 设置标题的内容
     *
     * @param titleString 标题的内容
     */
    public void setTitleString(CharSequence titleString) {
        LogUtil.d(TAG, "setTitleString = " + titleString);
        // A null or empty title is set to GONE, so it takes no space. A later non-empty title
        // makes it visible again.
        if (TextUtils.isEmpty(titleString)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleString);
        }
    }

    /**
     * 获取"标题"区域的TextView
     *
     * @return 标题区域的 TextView
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * 获取 dialog 底部的按钮 (获取 dialog 底部的按钮的区域view)
     *
     * @return 底部的按钮bean对应的 "自定义 Button view"
     */
    public LongSolidButton getBottomBtn() {
        return tvBottom;
    }

    /**
     * 设置 dialog 的"透明背景色"
     */
    public void setTransparentBackgroud() {
        if (rlRoot != null) {
            // With no background, whatever lies behind the dialog shows through the root area.
            rlRoot.setBackground(null);
        }
    }

    /**
     * 高斯模糊DialogBackground;
     */
    @Deprecated
    public void setWholeBackgroud(View view) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }
        Resources res = mContext.getResources();
        // The blur comes from the given view and this dialog's context. If it returns null, the
        // current background stays unchanged.
        Bitmap bgBitmap = WatchBlurUtil.getBlurBitmap(view, mContext);
        if (bgBitmap != null) {
            rlRoot.setBackground(new BitmapDrawable(res, bgBitmap));
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }

    /**
     * 用纯色进行背景填充
     *
     * @param colorId 颜色id
     */
    public void setWholeBackgroud(int colorId) {
        if (rlRoot != null) {
            // colorId is a resource id that UiCommonUtil resolves, not a packed color value.
            rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, colorId));
        }
    }

    public void setWholeBackgroud(Drawable bgDrawable) {
        if (rlRoot != null) {
            // Passing null clears the background, just as setTransparentBackgroud() does.
            rlRoot.setBackground(bgDrawable);
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        // The window is sized after super.show(). If the window is null, the dialog stays shown at
        // its theme's size.
        super.show();
        Window dialogWindow = getWindow();
        if (null == dialogWindow) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 取消内容区域和屏幕边缘的距离
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The edited attributes take effect only once they are passed back through
        // setAttributes().
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
