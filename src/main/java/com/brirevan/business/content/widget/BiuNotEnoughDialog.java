/*
 * Dialog showing a message with an inline colored string and one acknowledgement button that
 * dismisses it; the constructor builds the layout first and fills the text second.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

public class BiuNotEnoughDialog extends SafeDialog {

    private LongSolidButton lsbBiu;
    private TextView        tvContent;

    public BiuNotEnoughDialog(Context context) {
        super(context);
        initLayout();
        initData();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_biu_not_enough);
        initLongSolidButton();
    }

    private void initData() {
        initTvContent();
    }

    private void initLongSolidButton() {
        // tvContent is looked up here too, so initData() must run after initLayout() or
        // initTvContent() would find a null field.
        lsbBiu = (LongSolidButton) findViewById(R.id.lsb_i_know);
        tvContent = (TextView) findViewById(R.id.tv_grade_not_enough);
        lsbBiu.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbBiu.getTv().setText(R.string.i_know);
        lsbBiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiuNotEnoughDialog.this.dismiss();
            }
        });
    }

    public void initTvContent() {
        // The spend string must contain a %s placeholder; it receives the one_grade string wrapped
        // in a font tag, which Html.fromHtml turns into a colored span.
        Spanned spanned = Html.fromHtml(String.format(mContext.getString(R.string.spend),
                "<font color='#ffbb16'>" + mContext.getString(R.string.one_grade) + "</font>"));
        tvContent.setText(spanned);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
