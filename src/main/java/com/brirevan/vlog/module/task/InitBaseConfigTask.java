/*
 * Changes the double-tap timing of the platform GestureDetector for the whole app by rewriting two
 * of its static fields through reflection. It runs as a startup task, with start and end timing
 * markers around the work. The Application passed to the constructor is stored but not read here.
 */
package com.brirevan.vlog.module.task;

import android.app.Application;
import android.util.Log;
import android.view.GestureDetector;

import com.brirevan.common.StartupManage;
import com.brirevan.dispatch.task.AbsTask;

import java.lang.reflect.Field;

/**
 * 初始化系统配置
 */
public class InitBaseConfigTask extends AbsTask {

    private Application mContext;

    public InitBaseConfigTask(Application context) {
        this.mContext = context;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestParameter) {
        StartupManage.startMethodStartupTime("InitBaseConfigTask");

        hookGestureDetectorDoubleTapInterval();

        StartupManage.endMethodStartupTime("InitBaseConfigTask");
    }

    /**
     * 通过反射修改双击的超时时间和最小间隔时间
     */
    private void hookGestureDetectorDoubleTapInterval() {
        // DOUBLE_TAP_TIMEOUT is set to 180 before DOUBLE_TAP_MIN_TIME is set to 40. If the second
        // lookup or write throws, the first field has already been changed and stays changed.
        try {
            Log.i("AbsTask", "hookGestureDetectorDoubleTapInterval start");
            Field field = GestureDetector.class.getDeclaredField("DOUBLE_TAP_TIMEOUT");
            field.setAccessible(true);
            // The null target works because the field is static; Field.set unboxes the Integer
            // into the int field.
            field.set(null, 180);
            field = GestureDetector.class.getDeclaredField("DOUBLE_TAP_MIN_TIME");
            field.setAccessible(true);
            field.set(null, 40);
            Log.i("AbsTask", "hookGestureDetectorDoubleTapInterval finish");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing or inaccessible field is logged and swallowed, so startup carries on with
            // whatever values the fields hold at that point.
            Log.e("AbsTask", "hookGestureDetectorDoubleTapInterval error", e);
        } catch (Exception e) {
            // Any other exception, such as a runtime failure while writing a field, is printed and
            // also swallowed.
            e.printStackTrace();
        }
    }
}
