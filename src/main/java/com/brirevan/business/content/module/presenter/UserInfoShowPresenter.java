/*
 * Holds the context passed at construction and otherwise adds nothing to BaseLifecyclePresenter;
 * onDestroy only calls the base implementation, so any cleanup is whatever the base class does.
 */
package com.brirevan.business.content.module.presenter;

import android.content.Context;

import com.brirevan.business.content.module.interfaces.IVideoDetailView;
import com.brirevan.common.base.BaseLifecyclePresenter;

public class UserInfoShowPresenter extends BaseLifecyclePresenter<IVideoDetailView> {

    private static final String TAG = "UserInfoShowPresenter";

    private Context mContext;


    public UserInfoShowPresenter(Context context) {
        super();
        mContext = context;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
