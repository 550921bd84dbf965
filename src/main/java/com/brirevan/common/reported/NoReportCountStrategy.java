/*
 * Shows a one-button dialog whose text is the fixed no-report-count string. Unlike the ban
 * dialogs, it reads nothing from the account record and adds no highlight. The button closes the
 * dialog and then notifies the dismiss listener if one is present. One instance is shared through
 * getInstance.
 */
package com.brirevan.common.reported;

import android.content.Context;
import android.view.View;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.listener.OnDialogDismissListener;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.resource.R;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;

/**
 * Shows the dialog telling that no report count is left.
 */
public class NoReportCountStrategy implements com.brirevan.common.listener.ReportedStrategy {

    private volatile static NoReportCountStrategy instance;
    private Context context;
    /**
     * Held by the shared instance, so a listener set earlier still fires for dialogs shown later,
     * until it is replaced or set to null.
     */
    private OnDialogDismissListener dismissListener;

    public static NoReportCountStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (NoReportCountStrategy.class) {
                if (instance == null) {
                    instance = new NoReportCountStrategy(context);
                }
            }
        }
        return instance;
    }

    private NoReportCountStrategy(Context context) {
        this.context = context;
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void showDialog(DbAccountInfo dbAccountInfo, Context context) {
        // The no-count text is passed in through the bean, whereas the ban dialogs replace the
        // title view's text afterwards.
        final LongSolidBtnDialog dialog = DialogUtil.makeLongSolidBtnDialog(context,
                new LongSolidBtnBean(context, false,
                        ResourceUtil.getString(R.string.report_no_count), R.string.sure));
        LongSolidButton btn = dialog.getBottomBtn();
        btn.getTv().setText(ResourceUtil.getString(R.string.i_know));
        btn.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested first and then the listener runs, so any follow-up it
                // triggers happens after the close.
                DialogUtil.dismissDialog(dialog);
                if (dismissListener != null) {
                    dismissListener.dismissDialog();
                }
            }
        });
        dialog.setWholeBackgroud(ResourceUtil.getDrawable(R.drawable.ic_dialog_bg));
        DialogUtil.showDialog(dialog);
    }

}
