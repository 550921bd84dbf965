/*
 * Reads a vlog id from the launching intent and picks one of two layouts. With a nonzero id, it
 * keeps the report result and wires the button to ask the presenter for that video. With 0, it
 * hides the result and shows OfficialDisabledLayout over the root frame.
 */
package com.brirevan.business.content.module.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirevan.business.content.module.interfaces.IReportResultView;
import com.brirevan.business.content.module.presenter.ReportResultPresenter;
import com.brirevan.business.content.widget.OfficialDisabledLayout;
import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;

/**
 * 举报结果页: the result of a report on one of the child's videos, with a way to see that video;
 * opened without a video, it is the screen of an account that the officials have disabled.
 */
public class ReportResultActivity extends BaseVLogActivity<IReportResultView, ReportResultPresenter>
        implements IReportResultView {

    private static final String TAG = "ReportResultActivity";

    private FrameLayout flRoot;
    private LinearLayout llReportResult;
    private Button btnSeeVideo;
    private int vlogId;

    @Override
    public ReportResultPresenter createPresenter() {
        return new ReportResultPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_result);
        // initData reads the views that initView finds, so initView must run first.
        initView();
        initData();
    }

    @Override
    public void initView() {
        flRoot = findViewById(R.id.fl_root);
        llReportResult = findViewById(R.id.ll_report_result);
        btnSeeVideo = findViewById(R.id.btn_see_video);
    }

    @Override
    public void initData() {
        // A missing extra yields the default 0, which is treated the same as an explicit 0.
        vlogId = getIntent().getIntExtra("notice_report_vlog_id", 0);
        LogUtil.i(TAG, "report result of vlog " + vlogId);
        if (vlogId == 0) {
            llReportResult.setVisibility(View.GONE);
            // Nothing else is wired in this case; the button gets no listener.
            new OfficialDisabledLayout(this).show(flRoot, null);
            return;
        }
        btnSeeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vlogId is the field set in initData, and it is nonzero on this path.
                presenter.getSensitiveVideo(vlogId);
            }
        });
    }
}
