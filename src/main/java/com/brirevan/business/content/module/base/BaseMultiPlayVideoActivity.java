/*
 * Base activity for pages that play several videos in one list: initView builds a
 * CommonMultiPlayVideoManger for this activity and the subclass's play scene. It hands the manager
 * the RecyclerView, timeout dialog and scroll handler that the subclass returns from its abstract
 * load methods, then calls initRv and copies the manager's layout manager and adapter into public
 * fields.
 */
package com.brirevan.business.content.module.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.VLogLinearLayoutManager;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.common.base.BaseVLogActivity;

/**
 * 多视频播放页面基类
 */
public abstract class BaseMultiPlayVideoActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseVLogActivity<V, P> {

    /**
     * Null until initView has run, like mAdapter below; it is read from the manager after initRv,
     * not created here.
     */
    public VLogLinearLayoutManager layoutManager;
    public VLogHomeAdapter mAdapter;

    private CommonMultiPlayVideoManger multiPlayVideoManger;

    /**
     * 加载RV
     */
    public abstract RecyclerView loadVideoRecyclerView();

    /**
     * 当前页面的业务场景
     */
    public abstract int loadBusinessPlayScenes();

    /**
     * 超时提示框，
     * 无需页面播放控制时 返回null
     */
    public abstract TimeOutDialog loadTimeOutDialog();

    /**
     * 滚动一次播放一个控制类
     */
    public abstract IMultiVideoListScrolledHandle loadMultiVideoListScrolledHandle();

    @Override
    public void initView() {
        multiPlayVideoManger = new CommonMultiPlayVideoManger(this, loadBusinessPlayScenes());
        multiPlayVideoManger.bindToRecyclerView(loadVideoRecyclerView());
        multiPlayVideoManger.bindTimeOutDialog(loadTimeOutDialog());
        multiPlayVideoManger.setMultiVideoListScrolledHandle(loadMultiVideoListScrolledHandle());

        // initRv comes after all three bindings, and the two public fields are read only after it
        // returns.
        multiPlayVideoManger.initRv();
        layoutManager = multiPlayVideoManger.getLayoutManager();
        mAdapter = multiPlayVideoManger.getAdapter();
    }

    public CommonMultiPlayVideoManger getMultiPlayVideoManger() {
        return multiPlayVideoManger;
    }
}
