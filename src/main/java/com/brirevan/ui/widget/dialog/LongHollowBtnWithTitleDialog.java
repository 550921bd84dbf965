/*
 * Displays a full-screen dialog with a title, a content text below it and one hollow bottom
 * button, using its own layout and view ids. The constructor inflates the layout and caches the
 * root, both text views and the button, which initData, the setters and the getters then share.
 * Title and content are each hidden independently when empty, so the dialog can collapse to just
 * one text or just the button. Background setters replace the root layout's drawable with a
 * blurred snapshot, a color resource or a given drawable. show() lets the base class display the
 * window first, then widens it to MATCH_PARENT in both directions with the decor padding removed.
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
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongHollowBtnWithTitleBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

/**
 * 描述：底部为长空心按钮的Dialog（titleString + contentString）
 */
public class LongHollowBtnWithTitleDialog extends Dialog {

    private static final String TAG = "LongHollowBtnWithTitleDialog";


    private TextView tvTitle;   // 中心位置UI标题
    private TextView tvContent; // 下方内容
    private LongHollowButton tvBottom; // 底部按钮

    /**
     * Used later for color and resource lookups in the background setters.
     */
    private Context mContext;
    private RelativeLayout rlRoot; // 最外层布局


    public LongHollowBtnWithTitleDialog(Context context, int theme) {
        super(context, theme);
        // Setting the layout here, before initView, is what makes the cached views non-null.
        super.setContentView(R.layout.layout_long_hollow_button_with_title_dialog);
        mContext = context;
        initView();
    }


    public LongHollowBtnWithTitleDialog(Context context, boolean forbidCursorSwipe) {
        // true maps to the forbidSwipe style, false to the default style; both paths share the
        // int-theme constructor.
        this(context, forbidCursorSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }


    private void initView() {
        // All ids carry the with_title suffix and must match this class's layout; a missing id
        // leaves the field null.
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog_with_title);

        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog_with_title);
        tvContent = (TextView) findViewById(R.id.tv_content_normal_dialog_with_title);
        tvBottom = (LongHollowButton) findViewById(R.id.btn_bottom_with_title);
    }


    /**
     * The bean must be non-null; title and content pass through their setters, so either may be
     * hidden, but the button text is always applied.
     */
    public void initData(LongHollowBtnWithTitleBean longHollowButtonBean) {
        setTitleString(longHollowButtonBean.getTitleString());

        setContentString(longHollowButtonBean.getContentString());

        tvBottom.getTv().setText(longHollowButtonBean.getBtnStringId());
    }



    /**
     * 设置Dialog标题
     *
     * @param sequence Dialog的标题，可以为string或者 styleSpan,如果Sequence为空或长度为0，则不显示该 TextView
     */
    public void setTitleString(CharSequence sequence) {
        LogUtil.d(TAG, "setTitleString = " + sequence);
        // Null and "" both hide the title, e.g. a content-only bean shows just the content text
        // and button.
        if (TextUtils.isEmpty(sequence)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sequence);
        }
    }

    /**
     * 设置Dialog内容
     *
     * @param sequence Dialog的内容，可以为string或者 styleSpan,如果Sequence为空或长度为0，则不显示该 TextView
     */
    public void setContentString(CharSequence sequence) {
        LogUtil.d(TAG, "setContentString = " + sequence);
        // Checked separately from the title, so content can show while the title is gone, or the
        // reverse.
        if (TextUtils.isEmpty(sequence)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(sequence);
        }
    }


    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public LongHollowButton getBottomBtn() {
        return tvBottom;
    }


    /**
     * 设置背景为透明色
     */
    public void setTransparentBackgroud() {
        if (rlRoot != null) {
            // Removing the drawable leaves the root with no background of its own.
            rlRoot.setBackground(null);
        }
    }


    @Deprecated
    public void setWholeBackgroud(View rootView) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }

        Resources res = mContext.getResources();

        // When blurring yields null, the existing background is kept and a warning is logged
        // instead.
        Bitmap blurBackgroundBitmap = WatchBlurUtil.getBlurBitmap(rootView, mContext);
        if (blurBackgroundBitmap != null) {
            Drawable blurBackgroudDrawable = new BitmapDrawable(res, blurBackgroundBitmap);
            rlRoot.setBackground(blurBackgroudDrawable);
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }


    public void setWholeBackgroud(int resId) {
        if (rlRoot != null) {
            // The id is turned into a color value through UiCommonUtil before being applied as a
            // flat background.
            rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, resId));
        }
    }


    public void setWholeBackgroud(Drawable drawable) {
        if (rlRoot != null) {
            rlRoot.setBackground(drawable);
        }
    }




    @Override
    public void show() {
        LogUtil.i(TAG, "show()");

        // Window attributes are adjusted only after the base class has shown and attached the
        // window.
        super.show();

        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        // Both dimensions become MATCH_PARENT and padding is cleared so the root layout covers the
        // whole screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(layoutParams);
    }


    @Override
    public void dismiss() {
        // Adds logging only; the base class performs the dismissal.
        LogUtil.i(TAG, "dismiss()");

        super.dismiss();
    }
}
