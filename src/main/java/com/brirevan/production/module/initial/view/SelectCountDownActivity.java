/*
 * Shows a vertical list built entirely by SelectCountDownAdapter, with an empty presenter and
 * view. initView must run before initData, which sets the layout manager and adapter on the
 * RecyclerView that initView finds.
 */
package com.brirevan.production.module.initial.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.module.initial.adatper.SelectCountDownAdapter;
import com.brirevan.vlog.business.production.R;

public class SelectCountDownActivity extends BaseProductionActivity<IEmptyView, EmptyPresenter>
    implements IEmptyView {

  private RecyclerView rvSelectCountDown;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_count_down);
    initView();
    initData();
  }

  @Override
  public void initView() {
    rvSelectCountDown = (RecyclerView) findViewById(R.id.rvSelectCountDown);
  }

  @Override
  public void initData() {
    rvSelectCountDown.setLayoutManager(new LinearLayoutManager(this));
    rvSelectCountDown.setAdapter(new SelectCountDownAdapter(this));
  }

  @Override
  public EmptyPresenter createPresenter() {
    return new EmptyPresenter();
  }

  @Override
  public void finish() {
    // The result is set to RESULT_OK on every finish, including back presses, so the caller always
    // receives OK.
    setResult(RESULT_OK);
    super.finish();
  }
}
