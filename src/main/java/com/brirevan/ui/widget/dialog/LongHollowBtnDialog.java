/*
 * Builds a full-screen dialog showing a single title above one hollow bottom button, with the
 * layout inflated and its views looked up once in the constructor. Callers fill it either from a
 * bean through initData or through setTitleString and the getters, and may swap the root layout's
 * background for a blurred snapshot, a color resource or any drawable. An empty title hides the
 * title view rather than leaving a blank line. show() first lets the base class display the
 * window, then stretches it to match the parent in both directions with no decor padding.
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
import com.brirevan.ui.widget.dialog.bean.noIcon.LongHollowBtnBean;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

/**
 * 描述：底部为长空心按钮的Dialog（titleString）
 */
public class LongHollowBtnDialog extends Dialog {

    private static final String TAG = "LongHollowBtnDialog";


    private TextView tvTitle;   // 中心位置UI标题
    private LongHollowButton tvBottom; // 底部按钮

    /**
     * Kept for resource lookups in initView and the background setters.
     */
    private Context mContext;
    private RelativeLayout rlRoot; // 最外层布局


    /**
     *这是一个默认的构造函数，
     * @param context           context
     * @param forbidCursorSwipe 是否禁止滑动,如果需要禁滑，请传入true
     */
    public LongHollowBtnDialog(Context context, boolean forbidCursorSwipe) {
        // true selects the forbidSwipe style and false the default style; everything else is
        // shared through the int-theme constructor.
        this(context, forbidCursorSwipe ? R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }


    public LongHollowBtnDialog(Context context, int theme) {
        super(context, theme);
        // The content view must be set before initView, otherwise every findViewById there would
        // return null.
        super.setContentView(R.layout.layout_long_hollow_button_dialog);
        mContext = context;
        initView();
    }


    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog);

        tvTitle = (TextView) findViewById(R.id.tv_title_normal_dialog);
        tvBottom = (LongHollowButton) findViewById(R.id.btn_bottom);

        // Read from an integer resource so the limit can differ per resource qualifier instead of
        // being fixed in code.
        int maxLines = mContext.getResources().getInteger(R.integer.normal_dialog_title_max_line);
        LogUtil.i(TAG, "动态适配的 title 的 maxLines = " + maxLines);
        tvTitle.setMaxLines(maxLines);
    }


    /**
     * The bean must be non-null; the title goes through setTitleString so an empty one hides the
     * view, while the button text is always set.
     */
    public void initData(LongHollowBtnBean longHollowButtonBean) {
        setTitleString(longHollowButtonBean.getTitleString());

        tvBottom.getTv().setText(longHollowButtonBean.getBtnStringId());
    }



    /**
     * 设置Dialog标题
     *
     * @param sequence Dialog的标题，可以为string或者 styleSpan,如果Sequence为空或长度为0，则不显示该 TextView
     */
    public void setTitleString(CharSequence sequence) {
        LogUtil.d(TAG, "setTitleString = " + sequence);
        // TextUtils.isEmpty covers both null and "", e.g. "" hides the view and "OK?" shows it
        // with that text; a hidden view keeps its previous text.
        if (TextUtils.isEmpty(sequence)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sequence);
        }
    }



    public TextView getTvTitle() {
        return tvTitle;
    }

    public LongHollowButton getBottomBtn() {
        return tvBottom;
    }


    /**
     * 设置背景为透明色
     */
    public void setTransparentBackgroud() {
        // rlRoot is null only if the layout lacks the root id, in which case the call does
        // nothing.
        if (rlRoot != null) {
            rlRoot.setBackground(null);
        }
    }


    /**
     * 设置全屏背景为高斯模糊,已过期
     * @param rootView 根View
     */
    @Deprecated
    public void setWholeBackgroud(View rootView) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }

        Resources res = mContext.getResources();

        // A null bitmap leaves the current background untouched and only logs a warning.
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
            // resId is resolved to a color through UiCommonUtil, so it must name a color resource,
            // not a drawable.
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

        // Attributes are changed after showing so the base class has already created and attached
        // the window.
        super.show();

        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing decor padding lets the root layout reach the screen edges together with the
        // MATCH_PARENT size.
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(layoutParams);
    }


    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");

        // Only adds a log line; dismissal itself is left to the base class.
        super.dismiss();
    }
}
