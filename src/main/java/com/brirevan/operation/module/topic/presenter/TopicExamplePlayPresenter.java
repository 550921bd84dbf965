/*
 * Presenter for the example-play screen; it holds only the context it is given and sends nothing
 * to its view.
 */
package com.brirevan.operation.module.topic.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.operation.module.topic.interfaces.ITopicExamplePlayView;

public class TopicExamplePlayPresenter extends MvpBasePresenter<ITopicExamplePlayView> {
    private static final String TAG = "TopicExamplePlayPresenter";

    private Context mContext;

    public TopicExamplePlayPresenter(Context context) {
        mContext = context;
    }
}
