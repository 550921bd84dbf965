/*
 * A LinearLayout that inflates a circular progress bar with a percentage label and a hint text,
 * and offers methods to update both. While visible it consumes every touch, so touches stop at
 * this view during loading.
 */
package com.brirevan.common.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.resource.R;
import com.brirevan.ui.widget.animation.progressview.CircleProgressBar;

/**
 * 带数字的圆形进度等待视图
 */

public class CircleNumProgressBar extends LinearLayout {

    private Context mContext;

    private TextView tvProgress;

    private TextView tvLoadingHint;

    private CircleProgressBar circleProgressBar;

    public CircleNumProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleNumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleNumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Inflating with attachToRoot true makes the layout's views children of this view, so they
        // are looked up from it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_handle_video, this, true);
        circleProgressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
        tvProgress = (TextView) view.findViewById(R.id.tv_current_progress);
        tvLoadingHint = (TextView) view.findViewById(R.id.tv_loading_hint);
    }

    /**
     * 更新百分比进度
     *
     * @param progress 0~100 的进度值
     */
    public void updateProgress(int progress) {
        // Out-of-range values are ignored, leaving the circle and the label at their last value.
        if (progress < 0 || progress > 100) {
            return;
        }
        circleProgressBar.setProgress(progress);
        tvProgress.setText(mContext.getString(R.string.progress_num, progress));
    }

    /**
     * 设置 更新提示语
     * @param hint 提示语
     */
    public void setLoadingHint(String hint) {
        // A null or empty hint is ignored, and the previous hint stays.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        tvLoadingHint.setText(hint);
    }

    /**
     * 可见时拦截所有 touch 事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getVisibility() == View.VISIBLE) {
            // Returning true consumes the event before any child, or any view behind it in the
            // parent, receives it.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
