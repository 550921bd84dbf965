/*
 * Static screen shown for a production that can no longer be opened. It only inflates its layout
 * and attaches the empty presenter.
 */
package com.brirevan.business.content.module.view;

import android.os.Bundle;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.vlog.business.content.R;

/**
 * description：作品失效界面
 */
public class InvalidProductionActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> {

    private final static String TAG = "InvalidProductionActivity";

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_production);
    }
}
