/*
 * Shows the report-result layout over the whole window. Every way it can close (the sure button,
 * back, or any other dismiss) reaches the same dismiss listener. That listener goes through
 * notifyFinishPage, whose one-time flag means finishPage runs at most once for the life of the
 * dialog object.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;

/**
 * Full-screen dialog telling the user the report was received. Closing it, by its button or by
 * back, calls {@link ConfirmDialogCallback#finishPage()} once, so the reporting screen can close.
 */
public class ReportResultDialog extends SafeDialog {

    private static final String TAG = "ReportResultDialog";

    private final ConfirmDialogCallback mCallback;

    private boolean mCallbackCalled;

    /**
     * @param callback told when the dialog closes; may be null
     */
    public ReportResultDialog(Context context, ConfirmDialogCallback callback) {
        super(context);
        mCallback = callback;
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_report_result);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Touches outside do not close it; back still does, because cancelable is left as Dialog
        // sets it.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_report_result_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "click sure");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyFinishPage();
            }
        });
    }

    private void notifyFinishPage() {
        // The flag is never cleared, so showing and dismissing the same dialog again does not call
        // finishPage a second time.
        if (mCallbackCalled) {
            return;
        }
        mCallbackCalled = true;
        if (mCallback != null) {
            mCallback.finishPage();
        }
    }

    /**
     * Told once when the dialog has closed.
     */
    public interface ConfirmDialogCallback {
        void finishPage();
    }
}
