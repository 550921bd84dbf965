package com.brirevan.production.module.initial.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Entry points for opening the production and record screens; the bundle carries whatever extras
 * the target Activity reads.
 */
public interface IProductionJumpServe {

    /**
     * 开启 生产模块Activity
     *
     * @param context
     * @param bundle
     */
    void startProductionActivity(Context context, Bundle bundle);

    /**
     * 开启 录制模块Activity
     *
     * @param context
     * @param bundle
     */
    void startRecordActivity(Context context, Bundle bundle);

}
