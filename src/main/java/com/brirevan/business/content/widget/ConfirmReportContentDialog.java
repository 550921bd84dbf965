/*
 * Report confirmation dialog whose confirm button stays dimmed until the user ticks a checkbox.
 * Tapping the row or the box flips the check state. The checkbox listener then switches the right
 * button between full alpha with a touch background and half alpha with a mask. A tap on the right
 * button calls report() and dismisses only when the button is clickable at alpha 1; otherwise a
 * hint toast appears. The scrollable title combines a template with a phrase drawn bold and white.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.business.content.R;

public class ConfirmReportContentDialog extends SafeDialog {
    private static final String        TAG = "ConfirmReportContentDia";
    private              TextView      tvConfirmTitle;
    private              DoubleFlatButton   dfbDoubleClick;
    private              LinearLayout  llConfirm;
    private              CheckBox      cbConfirm;
    private              ConfirmDialogCallback confirmDialogCallback;
    /**
     * Pairs of color resource ids in opposite orders; canReport is the pair given to the right
     * button's background.
     */
    private final int[] canReport;
    private final int[] noReport;

    public ConfirmReportContentDialog(Context context, ConfirmDialogCallback callback) {
        super(context);
        this.confirmDialogCallback = callback;
        canReport = new int[]{R.color.color_ffbb16, R.color.color_e28500};
        noReport = new int[]{R.color.color_e28500, R.color.color_ffbb16};
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_confirm_report_content);
        dfbDoubleClick = (DoubleFlatButton) findViewById(R.id.dfb_report_confirm);
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);
        tvConfirmTitle = (TextView) findViewById(R.id.tv_confirm_title);
        cbConfirm = (CheckBox) findViewById(R.id.cb_confirm);
        // Tapping anywhere in the row toggles the checkbox, which fires its change listener and
        // updates the right button.
        llConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbConfirm.setChecked(!cbConfirm.isChecked());
            }
        });
        // This installs the checkbox listener, so it must run after cbConfirm has been found
        // above.
        initDoubleFlatButton(dfbDoubleClick);
        tvConfirmTitle.setMovementMethod(new ScrollingMovementMethod());

        //获取需要加粗并显示为白色的文字
        String reportIntroSpecialText = ResourceUtil.getString(R.string.report_intro_2);
        //获取带占位符的完整文字
        String reportIntroText = ResourceUtil.getString(R.string.report_intro);
        //获取占位符在整个字符串中的位置
        int start = reportIntroText.indexOf("%s");
        // Example: template "Read %s now" with phrase "rules" gives start 5, and the formatted
        // "Read rules now" holds the phrase at 5 to 10, the range both spans cover. The template
        // must contain %s with nothing before it that formatting changes, or the range shifts;
        // without %s, start is -1 and setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(reportIntroText, reportIntroSpecialText));

        StyleSpan styleSpanBold = new StyleSpan(Typeface.BOLD);
        // The color is resolved to a concrete value from the dialog's context before it goes into
        // the span.
        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffffff));

        //在占位符处的文字上加上加粗和白色字体格式
        ssb.setSpan(styleSpanBold, start, start + reportIntroSpecialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(fcsWhite, start, start + reportIntroSpecialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvConfirmTitle.setText(ssb);
    }

    private void initDoubleFlatButton(final DoubleFlatButton dfbDoubleClick) {
        final TextView leftButton = dfbDoubleClick.getLeftButton();
        final TextView rightButton = dfbDoubleClick.getRightButton();
        leftButton.setText(mContext.getString(R.string.cancel));
        rightButton.setText(mContext.getString(R.string.quick_report));
        // The initial state matches the unchecked branch of the checkbox listener below: half
        // alpha with the mask background.
        rightButton.setClickable(false);
        rightButton.setAlpha(0.5f);
        rightButton.setBackground(ResourceUtil.getDrawable(R.drawable.mask));
        dfbDoubleClick.setRightBgColorIdArray(canReport);
        dfbDoubleClick.setEntireSize(mContext.getResources().getDimensionPixelSize(R.dimen.double_button_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        rightButton.setTextColor(ResourceUtil.getColor(R.color.color_ffffff));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmReportContentDialog.this.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener marks a view clickable, so before the box is first ticked a
                // tap still reaches here. The exact comparison with 1 then fails at alpha 0.5, and
                // the hint toast is shown instead.
                if (rightButton.isClickable() && rightButton.getAlpha() == 1) {
                    confirmDialogCallback.report();
                    ConfirmReportContentDialog.this.dismiss();
                } else {
                    VLogToastUtil.showShortCover(mContext, ResourceUtil.getString(R.string.string_confirm_content_hint));
                }
            }
        });
        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked restores alpha 1 and the touch background, which is the state the click
                // handler accepts; unchecked returns to the initial dimmed state.
                if (isChecked) {
                    rightButton.setClickable(true);
                    rightButton.setAlpha(1);
                    rightButton.setBackground(ResourceUtil.getDrawable(R.drawable.report_right_button_touch_bg));
                    rightButton.setTextColor(ResourceUtil.getColor(R.color.color_ffffff));
                } else {
                    rightButton.setTextColor(ResourceUtil.getColor(R.color.color_ffffff));
                    rightButton.setClickable(false);
                    rightButton.setAlpha(0.5f);
                    rightButton.setBackground(ResourceUtil.getDrawable(R.drawable.mask));
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ConfirmDialogCallback {
        void report();
    }
}
