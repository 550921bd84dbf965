/*
 * Shows the account-disabled screen as a BaseNormalWidget. It supplies the layout id and hooks
 * that find the single button, give it a label and colours, and bind its click. Tapping the button
 * ends the app's own process.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

/**
 * @desc 账号被停用的界面
 */
public class OfficialDisabledLayout extends BaseNormalWidget {

    private static final String TAG = "OfficialDisabledLayout";
    private Context context;
    private LongSolidButton lsbIKnow;

    public OfficialDisabledLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int onCreateView() {
        return R.layout.dialog_official_disabled;
    }

    @Override
    protected void findView() {
        lsbIKnow = (LongSolidButton) findViewById(R.id.btn_i_know);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取文字控件并设置文字
        lsbIKnow.getTv().setText(R.string.i_know);
        //设置背景
        int[] ids = {R.color.color_ffbb16, R.color.color_e28500};
        lsbIKnow.setBgColorIdArray(ids);
    }

    @Override
    protected void bindEvent() {
        lsbIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This kills the current process outright instead of closing a screen, so no code
                // after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
