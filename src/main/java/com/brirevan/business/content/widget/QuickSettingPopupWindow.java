/*
 * A popup shown on long press that holds brightness and volume seek bars plus a horizontal row of
 * quick actions: share, download, and report when the account's report switch is on. The
 * constructor loads account info first because both the action list and the download and report
 * settings read it. Taps on the row are dispatched by quick type to the share, download or report
 * setting, which is given the clicked view and the production data just before viewClick. A touch
 * interceptor closes the popup on a downward swipe of more than 50 pixels, and dismiss destroys
 * the settings kept in mFuncSettings.
 */
package com.brirevan.business.content.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brirevan.business.content.func.FuncSetting;
import com.brirevan.business.content.func.VLogBrightnessFuncSetting;
import com.brirevan.business.content.func.VLogDownloadFuncSetting;
import com.brirevan.business.content.func.VLogReportFuncSetting;
import com.brirevan.business.content.func.VLogShareFuncSetting;
import com.brirevan.business.content.func.VLogVolumeFuncSetting;
import com.brirevan.business.content.module.adapter.QuickFuncAdapter;
import com.brirevan.business.content.module.bean.ItemQuickData;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按时显示的小窗口
 */

public class QuickSettingPopupWindow extends PopupWindow implements View.OnTouchListener {

    private static final String TAG = "QuickSettingPopupWindow";
    /**
     * The Activity used to inflate the layout and to construct each function setting.
     */
    private Activity context;

    private View rvQyick;
    private RecyclerView rvQuick;
    private QuickFuncAdapter quickFuncAdapter;

    /** 亮度调节条 */
    private SettingSeekBar sbBrightnessSetting;
    /** 音量调节条 */
    private SettingSeekBar sbVolumeSetting;
    /** 音量图标 */
    private ImageView ivVolume;
    /**
     * Holds the brightness, volume, download and report settings; dismiss calls destroy on each of
     * these four.
     */
    private List<FuncSetting> mFuncSettings;
    private View rootView;
    private DbProductionData dbProductionData;

    private VLogDownloadFuncSetting vLogDownloadFuncSetting;
    private VLogReportFuncSetting vLogReportFuncSetting;
    private VLogShareFuncSetting vLogShareFuncSetting;
    /**
     * May be null; every read in this class checks for null first.
     */
    private DbAccountInfo dbAccountInfo;

    /**
     * Y position of the last ACTION_DOWN, compared with newOffsetY on ACTION_UP to detect a
     * downward swipe.
     */
    private float currentOffsetY = 0.0f;
    private float newOffsetY = 0.0f;

    public static final int VOLUME_LEVEL = 4;

    /**
     * initData runs before initView because getItemFuncData and the setDbAccountInfo calls in
     * initView read dbAccountInfo.
     */
    public QuickSettingPopupWindow(Activity context, DbProductionData dbProductionData) {
        super(context);
        this.context = context;
        this.dbProductionData = dbProductionData;
        initData();
        initView();
        refreshView();


    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_float_long_click_setting, null);
        setContentView(rootView);
        ivVolume = rootView.findViewById(R.id.iv_quick_audio);
        sbBrightnessSetting = rootView.findViewById(R.id.sb_brightness);
        rvQuick = rootView.findViewById(R.id.rv_quick);
        sbVolumeSetting = rootView.findViewById(R.id.sb_volume);
        // Lays the quick actions out in a single horizontal row.
        rvQuick.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        quickFuncAdapter = new QuickFuncAdapter(context);
        quickFuncAdapter.setItemQuickData(getItemFuncData());
        quickFuncAdapter.setDbProductionData(dbProductionData);
        quickFuncAdapter.setQuickClickListener(new QuickFuncAdapter.QuickClickListener() {
            @Override
            public void clickQuickFunction(SettingSeekBar sb, View v, ItemQuickData itemQuickData) {
                dealClickFunc(sb, v, itemQuickData);
            }
        });
        rvQuick.setAdapter(quickFuncAdapter);
        VLogBrightnessFuncSetting vLogBrightnessFuncSetting = new VLogBrightnessFuncSetting(context);
        vLogBrightnessFuncSetting.init(sbBrightnessSetting);

        VLogVolumeFuncSetting volumeFuncSetting = new VLogVolumeFuncSetting(context);
        volumeFuncSetting.setVolumeIv(ivVolume);
        volumeFuncSetting.init(sbVolumeSetting);

        vLogDownloadFuncSetting = new VLogDownloadFuncSetting(context);
        vLogDownloadFuncSetting.setDbAccountInfo(dbAccountInfo);

        vLogReportFuncSetting = new VLogReportFuncSetting(context);
        vLogReportFuncSetting.setDbAccountInfo(dbAccountInfo);

        vLogShareFuncSetting = new VLogShareFuncSetting(context);

        mFuncSettings = new ArrayList<>();
        mFuncSettings.add(vLogBrightnessFuncSetting);
        mFuncSettings.add(volumeFuncSetting);
        mFuncSettings.add(vLogDownloadFuncSetting);
        mFuncSettings.add(vLogReportFuncSetting);
        initListener();
    }

    /**
     * Quick types 2, 11 and 3 map to share, download and report; any other type is ignored. Each
     * branch binds the clicked view and the production data before viewClick, so a setting always
     * works on the item that was tapped.
     */
    private void dealClickFunc(SettingSeekBar sb, View v, ItemQuickData itemQuickData) {
        LogUtil.d(TAG, "dealClickFunc: " + itemQuickData);
        // 2: 分享, 11: 下载, 3: 举报
        if (2 == itemQuickData.getQuickType()) {
            vLogShareFuncSetting.init(v);
            vLogShareFuncSetting.setDbProductionData(dbProductionData);
            vLogShareFuncSetting.viewClick();
        } else if (11 == itemQuickData.getQuickType()) {
            vLogDownloadFuncSetting.init(v);
            vLogDownloadFuncSetting.setDbProductionData(dbProductionData);
            vLogDownloadFuncSetting.viewClick();
        } else if (3 == itemQuickData.getQuickType()) {
            vLogReportFuncSetting.init(v);
            vLogReportFuncSetting.setDbProductionData(dbProductionData);
            vLogReportFuncSetting.viewClick();
        }
    }

    /**
     * Share and download are always listed, and both carry the report switch as their flag; report
     * is added only when the switch is on. Example: with null account info the list has two items,
     * both with the flag set to false.
     */
    private List<ItemQuickData> getItemFuncData() {
        List<ItemQuickData> list = new ArrayList<>();
        list.add(new ItemQuickData(2, R.drawable.ic_quick_share,
                ResourceUtil.getString(R.string.quick_share), dbAccountInfo != null && dbAccountInfo.isReportSwitch()));
        list.add(new ItemQuickData(11, R.drawable.ic_quick_download,
                ResourceUtil.getString(R.string.quick_download), dbAccountInfo != null && dbAccountInfo.isReportSwitch()));
        if (dbAccountInfo != null && dbAccountInfo.isReportSwitch()) {
            list.add(new ItemQuickData(3, R.drawable.ic_quick_report,
                    ResourceUtil.getString(R.string.quick_report), dbAccountInfo.isReportSwitch()));
        }
        return list;
    }

    private void initData() {
        dbAccountInfo = AccountInfoServiceImpl.getInstance(context).getAccountInfo();
    }

    private void refreshView() {
    }

    private void initListener() {
        // Routes touches on the popup to onTouch, so the swipe-to-close check sees them before
        // normal handling.
        setTouchInterceptor(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        for (FuncSetting mFuncSetting : mFuncSettings) {
            mFuncSetting.destroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: down at y=100 and up at y=160 gives 60, which is more than 50, so the popup
        // closes and the event is consumed. Up at y=140 gives 40, which falls through to false and
        // normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentOffsetY = event.getY();
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            newOffsetY = event.getY();
            if ((newOffsetY - currentOffsetY) > 50) {
                LogUtil.i(TAG, "向下滑动");
                dismiss();
                return true;
            }
        }
        return false;
    }
}
