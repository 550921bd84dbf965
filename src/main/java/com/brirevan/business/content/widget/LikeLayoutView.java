/*
 * A like widget that inflates a layout with a like icon, a count text and a like animation view
 * into this RelativeLayout, and gives those child views to callers through getters. All three
 * constructors run the same inflation.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.log.LogUtil;
import com.brirevan.vlog.business.content.R;

public class LikeLayoutView extends RelativeLayout {


    private static final String TAG = "LikeLayoutView";
    /**
     * These are set once in init and returned unchanged by the getters; callers update the icon,
     * count and animation on them directly.
     */
    private ImageView ivLike;
    private TextView tvCount;
    private VideoAnimView videoAnimView;
    public LikeLayoutView(Context context) {
        super(context);
        init();
    }

    public LikeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with this view as the root attaches the layout's children to it, so the
        // lookups below search this view's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_like_view,this);
        ivLike = view.findViewById(R.id.iv_like);
        tvCount = view.findViewById(R.id.tv_count);
        LogUtil.d(TAG,"LikeLayoutView: "+tvCount);
        videoAnimView = view.findViewById(R.id.va_like_anim);
    }

    /**
     * 获取喜欢图标
     * @return 喜欢图标
     */
    public ImageView getIvLike() {
        return ivLike;
    }

    /**
     * 获取点赞数
     * @return 点赞数
     */
    public TextView getTvCount() {
        return tvCount;
    }

    /**
     * 获取点赞动画
     * @return 点赞动画
     */
    public VideoAnimView getVideoAnimView() {
        return videoAnimView;
    }
}
