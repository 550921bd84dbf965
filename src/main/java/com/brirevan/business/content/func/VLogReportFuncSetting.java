/*
 * Opens the report screen for one video. viewClick checks that production data is set with a
 * non-zero vlog id and a non-null author id, and otherwise shows a toast. It then serialises the
 * whole production object to JSON under "report_production" and starts the report activity through
 * ContentJumpServe. init only obtains a LayoutInflater from the stored context; destroy does
 * nothing.
 */
package com.brirevan.business.content.func;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.business.content.R;

public class VLogReportFuncSetting extends FuncSetting {

    private static final String TAG = "VLogReportFuncSetting";
    private Context context;
    private LayoutInflater inflater;
    private DbProductionData dbProductionData;
    private DbAccountInfo dbAccountInfo;

    public VLogReportFuncSetting(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setDbAccountInfo(DbAccountInfo dbAccountInfo) {
        this.dbAccountInfo = dbAccountInfo;
    }

    public void setDbProductionData(DbProductionData dbProductionData) {
        this.dbProductionData = dbProductionData;
    }

    @Override
    public void destroy() {

    }

    public void viewClick(){
        // A vlog id of 0 is treated as missing, the same as null data.
        if(dbProductionData == null || dbProductionData.getVlogId() == 0 || dbProductionData.getVlogerId() == null){
            ToastUtil.showShortCover(mContext,ResourceUtil.getString(R.string.not_support_download));
            return;
        }

        reportStart();

    }

    private void reportStart() {
        Bundle extras = new Bundle();
        // The object goes into the bundle as a JSON string under this key, not as a parcel.
        extras.putString("report_production", JSONUtil.toJSON(dbProductionData));
        ContentJumpServe.startReportActivity(mContext,extras);
    }
}
