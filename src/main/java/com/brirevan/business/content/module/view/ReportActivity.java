/*
 * Lets the user report a work. The work arrives as JSON in the intent extra "report_production",
 * and the page lists three reasons under a header. Tapping a reason opens a confirmation dialog,
 * and on confirm the presenter submits that reason's type code together with the work. The
 * presenter answers through reportSuccess, which shows a result dialog that closes the page when
 * confirmed, or reportFail, which closes the page at once. initView must run before initData,
 * because the loading holder it creates is used by the confirm callback.
 */
package com.brirevan.business.content.module.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.business.content.module.adapter.ReportReasonsAdapter;
import com.brirevan.business.content.module.bean.ReportReasonsBean;
import com.brirevan.business.content.module.interfaces.IReportView;
import com.brirevan.business.content.module.presenter.ReportPresenter;
import com.brirevan.business.content.widget.ConfirmReportContentDialog;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.listener.OnItemClickListener;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.weiget.LoadingPupWindowHolder;
import com.brirevan.common.weiget.ReportResultDialog;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrpition 举报页
 */
public class ReportActivity extends BaseVLogActivity<IReportView, ReportPresenter> implements IReportView {

    private static final String TAG = "ReportActivity";
    private RecyclerView selectReportRecyclerView;

    //举报所需的数据
    private DbProductionData reportData;
    /**
     * Loading overlay shown while the report request runs and dismissed by either result callback.
     */
    private LoadingPupWindowHolder loadingPupWindowHolder;

    @Override
    public ReportPresenter createPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
        initData();
    }

    @Override
    public void initView() {
        selectReportRecyclerView = (RecyclerView) findViewById(R.id.select_report_rev);
        LinearLayout coverView = (LinearLayout) findViewById(com.brirevan.resource.R.id.ll_cover);//得到遮罩层布局
        View loadReportView = findViewById(com.brirevan.resource.R.id.loading_ll);
        AnimationDrawable loadingAnim = new LoadingAnim(this).createAnim();
        loadingPupWindowHolder = new LoadingPupWindowHolder(this, coverView, loadReportView, loadingAnim);//实例化LoadPopupWindow

    }

    @Override
    public void initData() {
        // A missing or empty extra leaves reportData null; the reasons still show, but confirming
        // then starts no request.
        String reportFrom = getIntent().getStringExtra("report_production");
        if (!TextUtils.isEmpty(reportFrom)) {
            reportData = JSONUtil.fromJSON(reportFrom, DbProductionData.class);
        }
        selectReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReportReasonsAdapter reportReasonsAdapter = new ReportReasonsAdapter(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_report_reason_header, selectReportRecyclerView, false);
        // The header is set before the data and the adapter are attached.
        reportReasonsAdapter.setmHeaderView(headerView);
        reportReasonsAdapter.setDataString(getReportReasonsBeans());
        selectReportRecyclerView.setAdapter(reportReasonsAdapter);
        reportReasonsAdapter.setOnItemClickListener(new OnItemClickListener<ReportReasonsBean>() {
            @Override
            public void onItemClick(final ReportReasonsBean reportReasonsBean, final int pos) {
                new ConfirmReportContentDialog(ReportActivity.this, new ConfirmReportContentDialog.ConfirmDialogCallback() {
                    @Override
                    public void report() {
                        // Loading starts before the null check on reportData.
                        loadingPupWindowHolder.starLoading();//显示loading
                        if (reportData != null) {
                            presenter.startReport(reportReasonsBean.getType(), reportData);
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * 得到举报原因字符串list
     */
    private List<ReportReasonsBean> getReportReasonsBeans() {
        List<ReportReasonsBean> reportReasonsBeans = new ArrayList<>();
        // Each bean pairs a label with the type code later sent to startReport; the codes are 0, 3
        // and 2 in display order.
        reportReasonsBeans.add(new ReportReasonsBean(ResourceUtil.getString(R.string.report_yellow), 0));
        reportReasonsBeans.add(new ReportReasonsBean(ResourceUtil.getString(R.string.report_violence), 3));
        reportReasonsBeans.add(new ReportReasonsBean(ResourceUtil.getString(R.string.report_other), 2));
        return reportReasonsBeans;
    }


    @Override
    public void reportSuccess() {
        dismissLoading();
        // The page closes only after the user confirms the result dialog.
        new ReportResultDialog(this, new ReportResultDialog.ConfirmDialogCallback() {
            @Override
            public void finishPage() {
                ReportActivity.this.finish();//关闭当前页面
            }
        }).show();
    }

    @Override
    public void reportFail() {
        // Hides the list and closes the page immediately, without a dialog.
        selectReportRecyclerView.setVisibility(View.GONE);
        dismissLoading();
        finish();
    }

    private void dismissLoading(){
        // Null check guards calls made before initView has created the holder.
        if (loadingPupWindowHolder != null){
            loadingPupWindowHolder.dismissLoading();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loading animation; the overlay itself is dismissed earlier by the result
        // callbacks.
        if (loadingPupWindowHolder != null) {
            loadingPupWindowHolder.destroyAnim();
        }
    }
}
