/*
 * Shows a brightness slider driven by VLogBrightnessFuncSetting and forwards the activity's
 * lifecycle to it. The setting is initialised once the layout exists, gets onUserVisible on each
 * resume and is destroyed before the activity tears down. The screen needs no presenter logic, so
 * it uses EmptyPresenter.
 */
package com.brirevan.business.content.module.view;

import android.os.Bundle;

import com.brirevan.business.content.func.FuncSetting;
import com.brirevan.business.content.func.VLogBrightnessFuncSetting;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.vlog.business.content.R;

/**
 * 设置页: the settings that hold for the whole app rather than for one video.
 */
public class SettingActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> {

    private FuncSetting brightnessSetting;

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    public void initView() {
        brightnessSetting = new VLogBrightnessFuncSetting(this);
        brightnessSetting.init(findViewById(R.id.sb_brightness));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first, because initView ran just once in onCreate.
        brightnessSetting.onUserVisible();
    }

    @Override
    protected void onDestroy() {
        // destroy runs before super.onDestroy, while the activity is still fully alive.
        brightnessSetting.destroy();
        super.onDestroy();
    }
}
