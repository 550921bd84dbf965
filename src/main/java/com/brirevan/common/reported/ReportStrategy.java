/*
 * Shows the report-ban notice as a one-button dialog, with the account's unban time inserted into
 * the report template in a highlight color. The time is formatted and wrapped in the end-of-ban
 * sentence. That sentence then replaces the template's placeholder, and exactly that replaced
 * stretch is colored. The single button just closes the dialog. getInstance hands out one shared
 * object, and the dialog uses the Context passed to showDialog.
 */
package com.brirevan.common.reported;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.resource.R;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

/**
 * Shows the report ban dialog with the unban time highlighted.
 */
public class ReportStrategy implements com.brirevan.common.listener.ReportedStrategy {

    private volatile static ReportStrategy instance;
    private Context context;

    /**
     * The Context from the first call is the one kept; later calls return the existing object
     * unchanged.
     */
    public static ReportStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportStrategy.class) {
                if (instance == null) {
                    instance = new ReportStrategy(context);
                }
            }
        }
        return instance;
    }

    private ReportStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog(DbAccountInfo dbAccountInfo, Context context) {
        final LongSolidBtnDialog dialog = DialogUtil.makeLongSolidBtnDialog(context,
                new LongSolidBtnBean(context, false,
                        ResourceUtil.getString(R.string.app_name), R.string.sure));
        String unBanTimeStr = TimeUtils.getMMddHHTime(context, dbAccountInfo.getUnBanTime());
        // unBanTimeStr fills the getString placeholder, so endStr already contains the formatted
        // time.
        String endStr = String.format(ResourceUtil.getString(R.string.reported_end_str,
                unBanTimeStr));
        String content = ResourceUtil.getString(R.string.reported_report);
        // The span starts here because the text before %s survives formatting unchanged;
        // "Reporting paused until %s" puts endStr at 23 and the color covers 23 to 23 +
        // endStr.length(). This requires the template to contain %s and no earlier specifier; if
        // %s is missing, setSpan receives -1 and throws.
        int index = content.indexOf("%s");
        SpannableStringBuilder textStyle = new SpannableStringBuilder(
                String.format(content, endStr));
        textStyle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                R.color.color_ffbb16)), index, index + endStr.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTitle = dialog.getTvTitle();
        tvTitle.setText(textStyle);
        // Simple line breaking plus start gravity keep the multi-line message aligned to the
        // leading edge without rearranged lines.
        tvTitle.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        tvTitle.setGravity(Gravity.START);
        LongSolidButton btn = dialog.getBottomBtn();
        btn.getTv().setText(ResourceUtil.getString(R.string.i_know));
        btn.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses; no listener is involved.
                DialogUtil.dismissDialog(dialog);
            }
        });
        dialog.setWholeBackgroud(ResourceUtil.getDrawable(R.drawable.ic_dialog_bg));
        DialogUtil.showDialog(dialog);
    }

}
