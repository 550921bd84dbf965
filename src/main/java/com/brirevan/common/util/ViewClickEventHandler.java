package com.brirevan.common.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.log.LogUtil;

/**
 * 视图View触屏事件处理器
 *
 * <p>对用于检测触发事件的{@link GestureDetector}进行封装，使对触屏事件的检测、自定义上层事件监听和响应封装为一体,能很方便
 * 地处理View的触屏事件。主要可以实现以下功能:
 * <ul>
 * <li>简单的单击/双击/长按/滑动事件监听与处理, 内含各自对应的监听接口以实现监听与处理</li>
 * <li>实现滑动事件与手势监听可同时进行, 且实现了滑动事件与手势监听可单独分别使用</li>
 * </ul></p>
 *
 * <p>在一个View上添加某个手势监听，只需从构造函数开始，步骤如下:
 * <ol>
 * <li>实例化要检测点击事件的View，即给Activity上的某个View添加某个点击事件处理时，创建该View对应的类型对象, 通过类
 * 型区分过滤点击事件;class ClickEvent- - - ViewClickEventHandler<T></li>
 * <li>通过{@link ViewClickEventHandler#ViewClickEventHandler(Context context, T targetView)}构造函数创建
 * 触屏事件处理器,且同时将view的触屏事件监听进行了注册，也就完成了手势监听处理器与view的绑定任务
 * <li>设置指定滑动与手势监听接口, 实现对应的接口方法就行, 如
 * <ul>
 * <li>{@link ViewClickEventHandler#setOnClickListener(OnClickListener)}设置单击事件处理器</li>
 * <li>{@link ViewClickEventHandler#setOnDoubleClickListener(OnDoubleClickListener)}设置双击事件处理器</li>
 * <li>{@link ViewClickEventHandler#setOnLongClickListener(OnLongClickListener)}设置长按事件处理器</li>
 * <li>{@link ViewClickEventHandler#setOnFlingListener(OnFlingListener)}设置Fling事件处理器</li>
 * <li>{@link ViewClickEventHandler#setOnScrollListener(OnScrollLeftListener)}设置左侧滑事件处理器</li>
 * <li>{@link ViewClickEventHandler#setOnScrollRightListener(OnScrollRightListener)}设置右侧滑事件处理器</li>
 * </ul>
 * </li>
 * <li>响应的手势监听处理器<b>不要在onTouch(...)方法里处理触摸事件，因为该方法的返回值会影响那些手势监听处理器响应。</b></li>
 * </ol>
 * </p>
 *
 * <p>对将要检测的点击事件的View进行封装后，通过{@link android.view.View.OnTouchListener#onTouch(View, MotionEvent)}
 * 方法和{@link GestureDetector.OnGestureListener}接口机制来监听手势动作。通过调用GestureDetector.onTouchEvent(...)
 * 方法，来分配手势，如单机，双击，长按，滑动等其他手势 。可以通过注册双击监听器{@link GestureDetector.OnDoubleTapListener}
 * 来监听双击发生事件，而滑动、缩放等其他手势是通过继承{@link GestureDetector.SimpleOnGestureListener}实现的，可以调用{@link
 * GestureDetector.SimpleOnGestureListener}接口方法来实现。</p>
 */
public class ViewClickEventHandler<T extends View> extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {
    private static final String TAG = "ViewClickEventHandler";

    /**
     * 左或右滑动的距离
     */
    protected static final float FLIP_DISTANCE = 30;
    // 双击事件
    private OnDoubleClickListener mOnDoubleClickListener;
    // 长按事件
    private OnLongClickListener mOnLongClickListener;
    // fling
    private OnFlingListener mOnFlingListener;
    // 滑动事件
    private OnScrollLeftListener mOnScrollLeftListener;
    private OnScrollRightListener mOnScrollRightListener;
    // 点击事件
    private OnClickListener mOnClickListener;
    // 事件监听目标View
    private T targetView;
    // 手势检测对象
    private GestureDetector detector;
    private Context context;
    // Whether this touch sequence already gave its left slide
    private boolean slidLeft;

    /**
     * View触屏事件监听处理器,用于响应触摸事件的处理
     *
     * @param context    上下文对象
     * @param targetView 需要触屏事件监听的View
     */
    public ViewClickEventHandler(Context context, T targetView) {
        this.targetView = targetView;
        this.context = context;
        initHandler();
    }

    /**
     * 用于初始化View触屏事件监听相关配置参数
     */
    private void initHandler() {
        if (targetView == null) {
            return;
        }
        targetView.setOnTouchListener(this);
        detector = new GestureDetector(context, this);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.mOnDoubleClickListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.mOnFlingListener = listener;
    }

    public void setOnScrollListener(OnScrollLeftListener listener) {
        this.mOnScrollLeftListener = listener;
    }

    public void setOnScrollRightListener(OnScrollRightListener listener) {
        this.mOnScrollRightListener = listener;
    }

    /**
     * Always consumes the touch so that the detector sees the full gesture sequence; this also
     * stops the view's own click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * 连续两次触摸<p/>
     * <p>双击事件开始, e.getAction()分别触发ACTION_DOWN-ACTION_UP-ACTION_DOWN-ACTION_UP</p>
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mOnDoubleClickListener != null) {
            mOnDoubleClickListener.onDoubleClick(e, targetView);
        }
        return super.onDoubleTap(e);
    }

    /**
     * 双击事件完成后，处理event事件，event.getAction()分别触发ACTION_DOWN-ACTION_MOVE-ACTION_UP
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        LogUtil.i(TAG, "onDoubleTapEvent - 双击事件完成后触摸事件处理");
        return super.onDoubleTapEvent(e);
    }

    /**
     * 长按事件
     */
    @Override
    public void onLongPress(MotionEvent e) {
        LogUtil.i(TAG, "onLongPress - 长按事件完成");
        if (mOnLongClickListener != null) {
            mOnLongClickListener.onLongClick(targetView);
        }
        super.onLongPress(e);
    }

    /**
     * Each ACTION_DOWN starts a new touch sequence, which may slide left once.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        slidLeft = false;
        return super.onDown(e);
    }

    /**
     * 滑动事件
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //左或右滑动
        if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
            if (mOnScrollRightListener != null) {
                if (mOnScrollRightListener.slideRightView(e1, e2, distanceX, distanceY)) {
                    return true;
                }
            }
        }
        // A left swipe of more than 30 px is always consumed, even with no left listener set, so
        // the fling listener does not get it; the left listener hears it once per touch.
        if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
            if (mOnScrollLeftListener != null && !slidLeft) {
                slidLeft = true;
                mOnScrollLeftListener.slideLeftView();
            }
            return true;
        }
        // The fling listener is called on every scroll that is not consumed, and it receives the
        // scroll distances in place of velocities.
        if (mOnFlingListener != null) {
            mOnFlingListener.onFling(targetView, e1, e2, distanceX, distanceY);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * 单击事件
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        LogUtil.i(TAG, "onSingleTapConfirmed - 单击事件发生");
        if (mOnClickListener != null) {
            mOnClickListener.onClick(targetView);
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * 左滑屏幕监听器, 若需要监听该事件, 实现该监听器
     */
    public interface OnScrollLeftListener {
        void slideLeftView();
    }

    /**
     * 右滑屏幕监听器, 若需要监听该事件, 实现该监听器.
     */
    public interface OnScrollRightListener {
        boolean slideRightView(MotionEvent e1, MotionEvent e2, float distanceX,
                               float distanceY);
    }

    /**
     * 双击事件监听器, 若需要监听该事件, 实现该监听器
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(MotionEvent event, View v);
    }

    /**
     * 长按事件监听器, 若需要监听该事件, 实现该监听器
     */
    public interface OnLongClickListener {
        void onLongClick(View v);
    }

    /**
     * 点击事件监听器, 若需要监听该事件, 实现该监听器
     */
    public interface OnClickListener {
        void onClick(View v);
    }

    /**
     * 接收飞溅事件监听器, 若需要监听该事件, 实现该监听器
     */
    public interface OnFlingListener {
        void onFling(View rootView, MotionEvent e1, MotionEvent e2, float velocityX,
                     float velocityY);
    }
}
