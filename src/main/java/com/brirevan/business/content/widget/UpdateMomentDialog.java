/*
 * A dialog whose only button, labelled with the i_know string, closes it.
 */
package com.brirevan.business.content.widget;

import android.content.Context;

import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

public class UpdateMomentDialog extends SafeDialog {

    private LongSolidButton lsbBiu;

    public UpdateMomentDialog(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_update_moment);
        initLongSolidButton();
    }

    private void initLongSolidButton() {
        lsbBiu = (LongSolidButton) findViewById(R.id.lsb_i_know);
        lsbBiu.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbBiu.getTv().setText(R.string.i_know);
        // Tapping the button only dismisses; nothing is reported back to the caller.
        lsbBiu.setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
