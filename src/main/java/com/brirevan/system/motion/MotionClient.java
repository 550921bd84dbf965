/*
 * Reads step counts and motion state from a content provider and notifies listeners when the
 * sensor step value changes. Each getter queries one ProviderConstants URI and reads an int column
 * from the first row. It returns a fixed default when the query gives a null cursor. setTodayStep
 * inserts a value and reports success by comparing the returned Uri. Listeners live in a
 * copy-on-write set. One ContentObserver is registered when a listener is added and unregistered
 * once the set is empty.
 */
package com.brirevan.system.motion;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;
import com.brirevan.system.motion.core.ProviderConstants;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 计步接口
 */

public class MotionClient {
    private static final String TAG = "MotionClient";

    private final Context context;

    /**
     * Copy-on-write lets onChange iterate on the main thread while listeners are added or removed
     * elsewhere, without a ConcurrentModificationException. Adding the same listener twice keeps a
     * single entry.
     */
    private final Set<StepUpdateListener> stepUpdateListeners = new CopyOnWriteArraySet<>();

    /**
     * One observer serves every listener. Its main-looper Handler makes each onUpdate run on the
     * main thread. No step value is passed, so listeners must call a getter to read the new count.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            for (StepUpdateListener listener : stepUpdateListeners) {
                listener.onUpdate();
            }
        }
    };

    public MotionClient(Context context) {
        Objects.requireNonNull(context, "创建MotionClient失败，context 不能为 null");
        // The application context outlives any Activity passed in, so later queries and the
        // registered observer do not hold that Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the raw sensor step count, the same URI the observer watches. Returns 0 when the query
     * yields no cursor.
     */
    public int getSensorStep(){
        ContentResolver contentResolver = context.getContentResolver();

        int step = 0;

        Cursor cursor = contentResolver.query(ProviderConstants.URI_SENSOR_STEP, null, null, null, null);
        if (cursor == null) {
            return step;
        }

        // Positions on the first row; the column read below relies on the provider returning one.
        cursor.moveToNext();

        int stepIndex = cursor.getColumnIndex("step");
        step = cursor.getInt(stepIndex);

        cursor.close();

        return step;
    }

    /**
     * 获得今天的步数
     */
    public int getTodayStep() {
        ContentResolver contentResolver = context.getContentResolver();

        int step = 0;

        Cursor cursor = contentResolver.query(ProviderConstants.URI_TODAY_STEP, null, null, null, null);
        if (cursor == null) {
            return step;
        }

        cursor.moveToNext();

        int stepIndex = cursor.getColumnIndex("step");
        step = cursor.getInt(stepIndex);

        cursor.close();

        return step;
    }

    /**
     * 设置今天的步数
     */
    public boolean setTodayStep(int step) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("step", step);

        try {
            // A provider that rejects the values may throw IllegalArgumentException. It is caught
            // below, so the method returns false instead.
            Uri insert = context.getContentResolver().insert(ProviderConstants.URI_TODAY_STEP, contentValues);
            // Compares contents, so an equal Uri returned by the provider counts as success.
            return ProviderConstants.URI_TODAY_STEP.equals(insert) ? true : false;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "插入数据失败", e);
        }

        return false;
    }

    /**
     * 获得昨天的步数
     */
    public int getYesterdayStep() {
        ContentResolver contentResolver = context.getContentResolver();

        int step = 0;

        Cursor cursor = contentResolver.query(ProviderConstants.URI_YESTERDAY_STEP, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getYesterdayStep cursor=null");
            return step;
        }

        cursor.moveToNext();

        int stepIndex = cursor.getColumnIndex("step");
        step = cursor.getInt(stepIndex);

        cursor.close();

        return step;
    }

    /**
     * 获得当前运动状态
     */
    public int getMotionState() {
        ContentResolver contentResolver = context.getContentResolver();

        // The null-cursor fallback here is 1, unlike the 0 used by the step getters.
        int motionState = 1;

        Cursor cursor = contentResolver.query(ProviderConstants.URI_MOTION_STATUS, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getMotionState cursor=null");
            return motionState;
        }

        cursor.moveToNext();

        int stepIndex = cursor.getColumnIndex("motionState");
        motionState = cursor.getInt(stepIndex);

        cursor.close();

        return motionState;
    }

    /**
     * 获得当前目标步数
     */
    public int getTargetStep() {
        ContentResolver contentResolver = context.getContentResolver();

        int step = 0;

        Cursor cursor = contentResolver.query(ProviderConstants.URI_TARGET_STEP, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getYesterdayStep cursor=null");
            return step;
        }

        cursor.moveToNext();

        int stepIndex = cursor.getColumnIndex("step");
        step = cursor.getInt(stepIndex);

        cursor.close();

        return step;
    }

    public void registerUpdateListener(StepUpdateListener listener) {
        stepUpdateListeners.add(listener);

        // Right after add the set is never empty, so every call registers the observer, duplicate
        // adds included. Passing false means only changes to this exact URI trigger onChange.
        if (stepUpdateListeners.size() != 0) {
            context.getContentResolver().registerContentObserver(ProviderConstants.URI_SENSOR_STEP, false, observer);
        }
    }

    public void unregisterUpdateListener(StepUpdateListener listener) {
        stepUpdateListeners.remove(listener);

        // The observer is released only once the last listener is removed, so remaining listeners
        // keep receiving updates.
        if (stepUpdateListeners.size() == 0) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
