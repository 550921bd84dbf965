/*
 * Static hint screen with no data of its own: it inflates its layout and attaches the empty
 * presenter.
 */
package com.brirevan.business.content.module.view;

import android.os.Bundle;

import com.brirevan.common.base.BaseVLogActivity;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.vlog.business.content.R;

public class NoVideoHintActivity extends BaseVLogActivity<IEmptyView, EmptyPresenter> implements IEmptyView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_video_hint);
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }
}
