/*
 * Entry points that open the production module's screens, each passing its bundle unchanged to
 * JumpManager.
 */
package com.brirevan.production.jump;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.common.util.JumpManager;
import com.brirevan.production.module.initial.view.ProductionActivity;
import com.brirevan.production.module.initial.view.RecordActivity;
import com.brirevan.production.module.initial.view.SelectCountDownActivity;

/**
 * 制作模块跳转服务类
 */
public class ProductionJumpServe {

    public static void startProductionActivity(Context context, Bundle bundle) {
        JumpManager.startActivity(context, ProductionActivity.class, bundle);
    }

    /**
     * The requestCode is passed on so that the caller can tell this screen's result apart from
     * others.
     */
    public static void startSelectCountdownActivity(Context context, Bundle bundle, int requestCode) {
        JumpManager.startActivityForResult(context, SelectCountDownActivity.class, bundle, requestCode);
    }

    public static void startRecordActivity(Context context, Bundle bundle) {
        JumpManager.startActivity(context, RecordActivity.class, bundle);
    }
}
