/*
 * Hosts a two-column media grid, plus an empty-data placeholder that is built on first use, and
 * serves both through the IMediaPickerView calls. The constructors inflate the layout and then run
 * initRv, which adds the spacing decoration, a scroll-state relay and a GridLayoutManager.
 * setAdapter, scrollToPosition and findViewByPosition all act on that list and manager, so they
 * rely on construction having finished. Scroll-state changes reach an outside listener only once
 * setOnScrollListener has supplied one.
 */
package com.brirevan.production.weiget.mediapicker.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirevan.production.weiget.mediapicker.adapter.MediaPickerAdapter;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerView;
import com.brirevan.utils.ui.DensityUtil;
import com.brirevan.vlog.business.production.R;

/**
 * description：文件选择界面视图
 */
public class MediaPickerView extends FrameLayout implements IMediaPickerView {
    private static final String TAG = "MediaPickerView";

    /**
     * Column count shared by the grid manager and the item spacing rule, so changing it changes
     * both together.
     */
    private static final int    SPAN_COUNT          = 2 ;
    /**
     * These three values equal RecyclerView's own idle, dragging and settling states, so the relay
     * below passes each state on under the same number.
     */
    public  static final int    SCROLL_STATE_IDLE   = 0 ;
    public  static final int    SCROLL_STATE_DRAGGING   = 1 ;
    public  static final int    SCROLL_STATE_SETTLING   = 2 ;


    // 媒体数据列表框
    private RecyclerView                    mRvMedia                ;
    // 无数据预览框
    private RelativeLayout                  mViewEmptyData      ;
    // 布局显示管理
    private LinearLayoutManager             mLayoutManager      ;
    /**
     * Stays null until setOnScrollListener is called; while it is null, scroll-state changes are
     * dropped.
     */
    private OnScrollListener                mScrollListener ;


    public MediaPickerView(Context context) {
        this(context, null);
    }

    public MediaPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initRv, since initRv finds the list by id inside the inflated
        // content.
        LayoutInflater.from(context).inflate(R.layout.view_media_picker, this, true);
        initRv();
    }

    @Override
    public void setAdapter(MediaPickerAdapter adapter) {
        mRvMedia.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void showEmptyDataView() {
        // The placeholder is inflated only when first needed; repeated calls just make the same
        // instance visible again.
        initEmptyDataView();
        mViewEmptyData.setVisibility(VISIBLE);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Queues the task on this view's UI-thread message queue rather than running it now.
        post(runnable);
    }

    @Override
    public void scrollToPosition(int pos) {
        mLayoutManager.scrollToPosition(pos);
    }

    @Override
    public View findViewByPosition(int pos) {
        return mLayoutManager.findViewByPosition(pos);
    }

    // 初始化媒体数据列表框控件
    private void initRv() {
        mRvMedia = findViewById(R.id.rv_media_picker_view_media_data);
        mRvMedia.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Positions come from the adapter; with two columns, even positions fall in the
                // left column and odd ones in the right.
                int pos = parent.getChildAdapterPosition(view);
                int space = DensityUtil.dp2px(view.getContext(), 1.0F);

                // Example: pos 0 gets right = 1dp and no top; pos 3 gets left = 1dp and top = 1dp.
                // Neighbouring items therefore sit 2dp apart, both across and down.
                if (pos % SPAN_COUNT == 0) {
                    outRect.right = space;
                } else {
                    outRect.left = space;
                }

                // Only the first row, positions 0 and 1, skips top spacing, so the grid starts
                // flush with its top edge.
                if (pos >= SPAN_COUNT) {
                    outRect.top = space;
                }

                outRect.bottom = space;
            }
        });

        mRvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no listener set, the scroll state is not forwarded.
                if (mScrollListener == null) {
                    return;
                }

                // Unknown states are ignored rather than forwarded.
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        mScrollListener.onScrollStateChanged(SCROLL_STATE_IDLE);
                        break;
                    case SCROLL_STATE_DRAGGING:
                        mScrollListener.onScrollStateChanged(SCROLL_STATE_DRAGGING);
                        break;
                    case SCROLL_STATE_SETTLING:
                        mScrollListener.onScrollStateChanged(SCROLL_STATE_SETTLING);
                        break;
                    default: break;
                }
            }
        });

        mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRvMedia.setLayoutManager(mLayoutManager);
        // Tells the list that its own size doesn't depend on adapter content, so item changes
        // needn't trigger a relayout of the list itself.
        mRvMedia.setHasFixedSize(true);
    }

    // 初始化无媒体数据视图控件
    private void initEmptyDataView() {
        // The guard makes inflation happen once. After a ViewStub inflates it leaves the
        // hierarchy, so a second lookup of the stub would not find it.
        if (mViewEmptyData != null) return;

        ViewStub viewStub = findViewById(R.id.vs_media_picker_view_no_data);
        mViewEmptyData = (RelativeLayout) viewStub.inflate();
        mViewEmptyData.setVisibility(VISIBLE);
    }


    /**
     * Receives the grid's scroll state as one of the SCROLL_STATE_* values above.
     */
    public interface OnScrollListener {
        /**
         * 滚动状态改变时回调
         */
        void onScrollStateChanged(int scrollState);
    }
}
