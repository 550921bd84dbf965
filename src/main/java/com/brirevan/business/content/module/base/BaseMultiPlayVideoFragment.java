/*
 * Fragment counterpart of the multi-video activity base: initView creates a
 * CommonMultiPlayVideoManger with the host activity and the subclass's play scene. It binds the
 * subclass's RecyclerView, timeout dialog and scroll handler, runs initRv, then exposes the
 * manager's layout manager and adapter through public fields.
 */
package com.brirevan.business.content.module.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.VLogLinearLayoutManager;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.widget.TimeOutDialog;

/**
 * 多视频播放Fragment的基类
 */
public abstract class BaseMultiPlayVideoFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment<V, P> {

    /**
     * Stays null until initView has run, like mAdapter below.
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
     * 超时提示框 无需页面播放控制时 返回null
     */
    public abstract TimeOutDialog loadTimeOutDialog();

    /**
     * 滚动一次播放一个控制类
     */
    public abstract IMultiVideoListScrolledHandle loadMultiVideoListScrolledHandle();

    public void initView() {
        // getActivity() returns null while the fragment is not attached, so initView should run
        // only after attachment.
        multiPlayVideoManger = new CommonMultiPlayVideoManger(getActivity(), loadBusinessPlayScenes());
        multiPlayVideoManger.bindToRecyclerView(loadVideoRecyclerView());
        multiPlayVideoManger.bindTimeOutDialog(loadTimeOutDialog());
        multiPlayVideoManger.setMultiVideoListScrolledHandle(loadMultiVideoListScrolledHandle());
        multiPlayVideoManger.initRv();
        layoutManager = multiPlayVideoManger.getLayoutManager();
        mAdapter = multiPlayVideoManger.getAdapter();
    }

    public CommonMultiPlayVideoManger getMultiPlayVideoManger() {
        return multiPlayVideoManger;
    }
}
