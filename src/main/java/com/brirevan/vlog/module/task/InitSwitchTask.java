/*
 * Warms the function-switch and module-switch caches at startup. It turns caching on for both
 * helpers, then registers a content observer on the function-switch URI, then queries the
 * configured switch keys. All of this runs between timing markers in that fixed order.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;
import android.util.Pair;

import com.brirevan.common.StartupManage;
import com.brirevan.common.constant.FunSwitchConstant;
import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.common.util.swtich.VlogFunSwitchUtil;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 功能开关，模块开关缓存
 */
public class InitSwitchTask extends AbsTask {

    private Application mContext;

    public InitSwitchTask(Application context) {
        this.mContext = context;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("InitSwitchTask");
        // Both caches are enabled before the observer is registered and before any query below
        // runs.
        FunSwitchUtil.setCacheState(true);
        ModuleSwitchUtil.setIsOpenCache(true);
        initFunSwitchChange();
        loadFunSwitch();
        loadModuleSwitch();
        StartupManage.endMethodStartupTime("InitSwitchTask");
    }

    /**
     * 初始化开关监听
     */
    private void initFunSwitchChange() {
        VlogFunSwitchUtil.registerContentObserver(mContext.getApplicationContext(), FunSwitchConstant.FUN_SWITCH_URI);
    }

    /**
     * 加载模块开关
     */
    private void loadModuleSwitch() {
        // Each entry pairs a module switch id with the Boolean passed as the last argument to
        // queryModuleSwitchByInt. All three entries pass false, and the ids are queried in list
        // order.
        List<Pair<Integer, Boolean>> pairs = Arrays.asList(
                new Pair<>(2782, false),
                new Pair<>(2807, false),
                new Pair<>(2808, false)
        );
        for (Pair<Integer, Boolean> pair : pairs) {
            ModuleSwitchUtil.queryModuleSwitchByInt(mContext, pair.first, pair.second);
        }
    }

    /**
     * 初始化加载开关
     */
    private void loadFunSwitch() {
        List<String> funSwitchKeys = Arrays.asList();
        for (String key : funSwitchKeys) {
            FunSwitchUtil.queryFunSwitchByInt(mContext, key, true);
        }
    }
}
