/*
 * Shows the vloger number from the account record held by AccountInfoServiceImpl in a single text
 * view.
 */
package com.brirevan.business.content.module.view.personalinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

public class VLogerNumberActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> {

    private static final String TAG = "VLogerNumberActivity";

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vloger_number);
        initView();
    }

    @Override
    public void initView() {
        // The account is read once in onCreate, so later changes to it show only after the
        // activity is recreated.
        AccountInfoServiceImpl accountInfoService = AccountInfoServiceImpl.getInstance(this);
        DbAccountInfo accountInfo = accountInfoService.getAccountInfo();
        // With no stored account, the method returns before touching the text view, so it keeps
        // whatever text the layout gives it.
        if (accountInfo == null) {
            LogUtil.d(TAG, "initView() returned: " + accountInfo);
            return;
        }
        TextView tvVlogerNum = (TextView) findViewById(R.id.tv_vloger_number);
        tvVlogerNum.setText(accountInfo.getVlogerNumber());

    }

}
