/*
 * Builds a confirmation dialog with a cancel button and a go-to-biu button, and passes each choice
 * to the DoubleClickBiuDialogCallback given to the constructor. The constructor sets up the layout
 * and both click handlers, so the dialog is ready to show as soon as it exists. Cancel notifies
 * the callback and closes at once. Confirm runs through OnReportClickListener, which gets the
 * current account record and decides when clickReportFunction runs.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

/**
 * @desc 二次点击biu弹窗
 */
public class DoubleClickBiuDialog extends SafeDialog{

    private DoubleFlatButton dfbDoubleClick;
    /**
     * Both button handlers call this, so it must be non-null when a button is tapped; dismiss sets
     * it back to null.
     */
    private DoubleClickBiuDialogCallback doubleClickBiuDialogCallback;

    public DoubleClickBiuDialog(Context context,
                                DoubleClickBiuDialogCallback doubleClickBiuDialogCallback) {
        super(context);
        this.doubleClickBiuDialogCallback = doubleClickBiuDialogCallback;
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_double_click_biu);
        dfbDoubleClick = (DoubleFlatButton) findViewById(R.id.dfb_double_click_biu_confirm);
        initDoubleFlatButton(dfbDoubleClick);
    }

    /**
     * 初始化底部模块点击事件
     * @param doubleFlatButton 底部双按钮
     */
    private void initDoubleFlatButton(DoubleFlatButton doubleFlatButton) {
        // The left button is cancel and the right button is confirm; only the right one gets the
        // two-colour background set below.
        TextView cancelButton = doubleFlatButton.getLeftButton();
        TextView confirmButton = doubleFlatButton.getRightButton();
        cancelButton.setText(mContext.getString(R.string.cancel));
        confirmButton.setText(mContext.getString(R.string.go_to_biu));
        doubleFlatButton.setRightBgColorIdArray(new int[] {
            R.color.color_ffbb16, R.color.color_e28500});
        doubleFlatButton.setEntireSize(
            mContext.getResources().getDimensionPixelSize(R.dimen.double_button_width),
            mContext.getResources().getDimensionPixelSize(R.dimen.double_button_height));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleClickBiuDialogCallback.clickCancel();
                dismiss();
            }
        });

        // The account record is read once, when the layout is built, not when the button is
        // clicked, and its handle type is set before the record goes to the report listener.
        DbAccountInfo dbAccountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
        dbAccountInfo.setHandleType(4); // 用于区分不同的功能
        confirmButton.setOnClickListener(new OnReportClickListener(dbAccountInfo, confirmButton, mContext,
            new OnReportClickListener.OnReportClickedListener() {
            @Override
            public void clickReportFunction() {
                doubleClickBiuDialogCallback.clickGoToBiu(); // 点击进入biu聊天页面回调
                dismiss();
            }
        }));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This is cleared after the base dismiss, so a closed dialog no longer holds the caller's
        // callback.
        doubleClickBiuDialogCallback = null;
    }

    interface DoubleClickBiuDialogCallback {
        void clickCancel(); // 点击取消按钮
        void clickGoToBiu(); // 点击进入biu聊天页面
    }


}
