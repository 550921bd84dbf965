/*
 * Shows a full-screen dialog with an optional title above a two-button bottom bar, all taken from
 * one layout. The constructor inflates the layout and caches its views in initView, so the getters
 * and setters work right after construction. initData fills the title and both button labels from
 * a bean. The root background can be cleared, or set to a color resource, a drawable or a blurred
 * snapshot of another view. show() stretches the window to fill the screen each time the dialog
 * appears.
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
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

public class DoubleFlatBtnDialog extends Dialog {

    private static final String TAG = "DoubleFlatBtnDialog";
    private Context mContext;
    private RelativeLayout rlRoot;//根布局
    private TextView tvTitle;//标题
    private DoubleFlatButton btnBottom;//底部按钮
    private TextView tvBottom;//底部单个按钮


    /**
     * When the flag is true the forbid-swipe style is used, otherwise the default dialog style.
     */
    public DoubleFlatBtnDialog(Context context, boolean isFobbidenSwipe) {
        this(context, (isFobbidenSwipe) ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }



    public DoubleFlatBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before initView, because findViewById only finds views once the
        // content is inflated; otherwise every cached view would be null.
        super.setContentView(R.layout.layout_double_flat_button_dialog);//设置布局文件
        mContext = context;
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog);
        btnBottom = (DoubleFlatButton) findViewById(R.id.btn_bottom);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);

        // 通过配置文件动态适配
        // title 显示行数
        int titleMaxLines = mContext.getResources().getInteger(R.integer.normal_dialog_title_max_line);
        LogUtil.i(TAG, "动态适配的 title 的 maxLines = " + titleMaxLines);
        // The line limit comes from an integer resource, so it can differ by resource
        // configuration without code changes.
        tvTitle.setMaxLines(titleMaxLines);
    }


    public void initData(DoubleFlatBtnBean doubleFlatBtnBean) {

        setTitleString(doubleFlatBtnBean.getTitleString());

        // The bean supplies resource ids rather than text, so setText resolves them from the
        // dialog's resources.
        btnBottom.getLeftButton().setText(doubleFlatBtnBean.getLeftStringId());
        btnBottom.getRightButton().setText(doubleFlatBtnBean.getRightStringId());

    }


    /**
     * 设置标题，为空时隐藏标题
     *
     * @param stringId 标题文字
     */
    public void setTitleString(CharSequence stringId) {
        LogUtil.d(TAG, "setTitleString = " + stringId);
        // TextUtils.isEmpty is true for both null and a zero-length text, and GONE removes the
        // title from layout instead of leaving a blank gap.
        if (TextUtils.isEmpty(stringId)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(stringId);
        }
    }



    /**
     * 获取tvTitle
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * 获取bottombtn
     */
    public DoubleFlatButton getBottomBtn() {
        return btnBottom;
    }

    /**
     * 获取tvBottom
     */
    public TextView getTvBottom() {
        return tvBottom;
    }

    /**
     * 设置dialog透明全局背景
     */
    public void setTransparentBackgroud() {
        // The background setters skip silently when the root view was not found in the layout.
        if (rlRoot != null) {
            rlRoot.setBackground(null);
        }
    }

    /**
     * 更改 dialog 全局背景为给定 view 的高斯模糊图
     *
     * @param childView 用于生成模糊背景的 view
     */
    @Deprecated
    public void setWholeBackgroud(View childView) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }

        Resources res = mContext.getResources();
        // When no blurred bitmap is produced, the current background stays as it is and only a
        // warning is logged.
        Bitmap bmpFrame = WatchBlurUtil.getBlurBitmap(childView, mContext);
        if (bmpFrame != null) {
            rlRoot.setBackground(new BitmapDrawable(res, bmpFrame));
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }

    /**
     * 更改 dialog 全局背景
     *
     * @param colorId 颜色资源 id
     */
    public void setWholeBackgroud(int colorId) {
        if (rlRoot != null) {
            // colorId is a color resource id, which UiCommonUtil resolves to a color value; a raw
            // ARGB value would not be read as intended.
            rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, colorId));
        }
    }

    /**
     * 更改 dialog 全局背景
     *
     * @param drawable 背景
     */
    public void setWholeBackgroud(Drawable drawable) {
        if (rlRoot != null) {
            rlRoot.setBackground(drawable);
        }
    }


    @Override
    public void show() {
        LogUtil.i(TAG, "show()--");
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // The size is changed after super.show(), so it applies to the window as it is shown.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor view's padding lets the match-parent content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }


    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
