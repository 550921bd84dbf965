/*
 * A dialog with one button that takes the user back to the home screen, keeping the timeout-dialog
 * flag in VideoPlayDurationManager true only while it is showing. The button uses the listener set
 * through setBackToHomeListener when there is one and otherwise the other-module listener held by
 * BackToHomeActivityUtil.
 */
package com.brirevan.business.content.widget;

import android.content.Context;

import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.util.BackToHomeActivityUtil;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

/**
 * “超时弹窗“
 */
public class TimeOutDialog  extends SafeDialog{

    private static final String TAG = "TimeOutDialog";

    private LongSolidButton lsbSeeYou;

    private IBackToHomeListener backToHomeListener;

    private VideoPlayDurationManager videoPlayDurationManager;

    public TimeOutDialog(Context context) {
        super(context);
        initLayout();
        // Assigned after initLayout, which is enough because the manager is used only in show and
        // dismiss, and those run after construction.
        videoPlayDurationManager = VideoPlayDurationManager.getInstance();
    }

    private void initLayout() {
        LogUtil.i(TAG, "init time out dialog");
        setContentView(R.layout.dialog_time_out);
        initLongSolidButton();
    }

    private void initLongSolidButton() {
        lsbSeeYou = (LongSolidButton) findViewById(R.id.lsb_see_you);
        lsbSeeYou.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbSeeYou.getTv().setText(R.string.see_you_tomorrow);
        // Both branches dismiss, so the dialog closes and the flag is cleared even when no home
        // listener exists and only a log line is written.
        lsbSeeYou.setOnClickListener(v -> {
            if (backToHomeListener != null) {
                backToHomeListener.backToHome();
                dismiss();
            } else {
                BackToHomeActivityUtil.OtherModuleBackHomeListener otherModuleBackHomeListener = BackToHomeActivityUtil.getInstance().getOtherModuleBackHomeListener();
                if (otherModuleBackHomeListener != null) {
                    otherModuleBackHomeListener.backHome();
                } else {
                    LogUtil.d(TAG, "onClick: otherModuleBackHomeListener == null");
                }
                dismiss();
            }
        });
    }

    public void setBackToHomeListener(IBackToHomeListener backToHomeListener) {
        this.backToHomeListener = backToHomeListener;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, while dismiss clears it after super.dismiss, so the flag follows
        // the dialog's shown state.
        videoPlayDurationManager.setIsShowTimeOutDialog(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        videoPlayDurationManager.setIsShowTimeOutDialog(false);
    }
}
