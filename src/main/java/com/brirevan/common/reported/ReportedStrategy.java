/*
 * Shows a ReportResultDialog whose finishPage callback does nothing. One shared instance comes
 * from getInstance, and showDialog uses only the Context it receives, not the account record.
 */
package com.brirevan.common.reported;

import android.content.Context;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.weiget.ReportResultDialog;

public class ReportedStrategy implements com.brirevan.common.listener.ReportedStrategy {

    private volatile static ReportedStrategy instance;
    private Context context;

    public static ReportedStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportedStrategy.class) {
                if (instance == null) {
                    instance = new ReportedStrategy(context);
                }
            }
        }
        return instance;
    }

    private ReportedStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog(DbAccountInfo dbAccountInfo, Context context) {
        // Nothing runs here when the dialog calls finishPage.
        new ReportResultDialog(context, new ReportResultDialog.ConfirmDialogCallback() {
            @Override
            public void finishPage() {
                // nothing to do
            }
        }).show();
    }

}
