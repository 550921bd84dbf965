/*
 * Confirmation dialog with cancel and confirm buttons plus a don't-remind-again toggle. The
 * toggle's state is held only by the parity of count. On confirm, an odd count saves the
 * preference through SharedTool and is passed as true to the callback's clickBiu, while cancel
 * calls clickCancel. Both paths then dismiss, and dismiss() drops the callback reference.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.util.SharedTool;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.business.content.R;

public class BiuRemindDialog extends SafeDialog {
    interface BiuRemindDialogCallback {
        void clickBiu(boolean isNotRemindSpendGrade);

        void clickCancel();
    }

    private BiuRemindDialogCallback biuRemindDialogCallback;

    private TextView         tvBiuRemindContent;
    private DoubleFlatButton dfbBiuConfirm;
    private ImageView        ivNotRemindSelect;
    /**
     * Number of taps on the toggle image; odd means selected, and even, including the initial 0,
     * means not selected.
     */
    private int              count = 0;

    public BiuRemindDialog(Context context, BiuRemindDialogCallback biuRemindDialogCallback) {
        super(context);
        this.biuRemindDialogCallback = biuRemindDialogCallback;
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.dialog_biu_remind);
        tvBiuRemindContent = (TextView) findViewById(R.id.tv_biu_remind_content);
        dfbBiuConfirm = (DoubleFlatButton) findViewById(R.id.dfb_biu_confirm);
        ivNotRemindSelect = (ImageView) findViewById(R.id.iv_not_remind_select);
    }

    private void initData() {
        initBiuContent();
        initDoubleFlatButton(dfbBiuConfirm);
        initRemindBiuSelect();
    }

    private void initRemindBiuSelect() {
        ivNotRemindSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: three taps give count 3, which is odd, so the selected image shows and
                // the confirm button treats the option as chosen.
                count++;
                if (count % 2 == 1) {
                    ivNotRemindSelect.setImageResource(R.drawable.single_select);
                } else {
                    ivNotRemindSelect.setImageResource(R.drawable.single_not_select);
                }
            }
        });
    }

    private void initBiuContent() {
        // Html.fromHtml turns the font tag into a colored span, so the whole message is drawn in
        // the highlight color.
        Spanned spanned = Html.fromHtml("<font color='#ffbb16'>" + mContext.getString(R.string.one_grade_every_biu) + "</font>");
        tvBiuRemindContent.setText(spanned);
    }

    private void initDoubleFlatButton(DoubleFlatButton dfbBiuConfirm) {
        final TextView leftButton = dfbBiuConfirm.getLeftButton();
        final TextView rightButton = dfbBiuConfirm.getRightButton();
        leftButton.setText(mContext.getString(R.string.cancel));
        rightButton.setText(mContext.getString(R.string.biu_biu));
        dfbBiuConfirm.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        // Width and height come from dimension resources converted to pixels for the current
        // display.
        dfbBiuConfirm.setEntireSize(mContext.getResources().getDimensionPixelSize(R.dimen.double_button_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiuRemindDialog.this.biuRemindDialogCallback.clickCancel();
                BiuRemindDialog.this.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNotRemindSpendGrade = false;

                // The preference is saved before the callback runs, even when the callback is
                // null; leaving the option unchecked leaves any stored value untouched.
                if (count % 2 == 1) {
                    isNotRemindSpendGrade = true;
                    SharedTool.saveIsNotRemindBiuSpendGrade(mContext, true);
                }
                // Dismissal happens only inside this branch, so once dismiss() has cleared the
                // callback, a further tap here can at most save the preference.
                if (null != biuRemindDialogCallback) {
                    biuRemindDialogCallback.clickBiu(isNotRemindSpendGrade);
                    BiuRemindDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After this the confirm handler's null check fails, so later confirm taps no longer call
        // back.
        biuRemindDialogCallback = null;
    }
}
