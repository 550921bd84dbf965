/*
 * Dialog with a single acknowledgement button: a tap calls the given listener and then dismisses.
 * The layout and button are set up in the constructor before the listener field is assigned. That
 * order works because the field is read only when the button is clicked.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.view.View;

import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.production.R;

public class RemindPublishSyncTimeMemoryDialog extends SafeDialog {

    private OnClickIKnowListener onClickIKnowListener;
    private LongSolidButton lsbBiu;

    public RemindPublishSyncTimeMemoryDialog(Context context, OnClickIKnowListener onClickIKnowListenerTmp) {
        super(context);
        initLayout();
        this.onClickIKnowListener = onClickIKnowListenerTmp;

    }

    private void initLayout() {
        setContentView(R.layout.dialog_remind_publish_sync_time_memory);
        initLongSolidButton();
    }

    private void initLongSolidButton() {
        lsbBiu = (LongSolidButton) findViewById(R.id.lsb_i_know);
        // Two colour resources are handed to the button as its background colour array.
        lsbBiu.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbBiu.getTv().setText(R.string.i_know);
        lsbBiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's listener must not be null, since it is called here without a
                // check and before the dialog is dismissed.
                onClickIKnowListener.onClickIKnow();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnClickIKnowListener {
        void onClickIKnow();
    }
}
