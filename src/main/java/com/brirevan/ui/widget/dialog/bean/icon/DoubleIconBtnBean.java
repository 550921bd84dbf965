/*
 * Immutable holder handed to NormalIconDialog.initData; every field is set once in the constructor
 * and only read through getters. The dialog reads each side's colour ids, icon type and string id,
 * plus the shared text flag and the listener. Context and the swipe flag are only stored here; the
 * dialog's constructor takes its own context and flag.
 */
package com.brirevan.ui.widget.dialog.bean.icon;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * What a dialog with two round icon buttons needs: context, swipe behaviour and, for each button,
 * its background colours, icon, label and click callback.
 * <p>
 * Icon types: 0 a cross (cancel), 1 a tick (confirm), 2 a bin (delete); any other value draws no
 * icon, leaving the plain coloured circle.
 */
public class DoubleIconBtnBean {

    private final Context context;
    private final boolean forbidSwipeToDismiss;
    /**
     * Colour arrays are stored by reference, not copied, so changing the caller's array later
     * changes what a later initData call paints.
     */
    private final int[] leftBgColorIds;
    private final int leftIconType;
    /**
     * A string id of 0 means no label; NormalIconDialog then hides the text and clears the content
     * description.
     */
    private final int leftStringId;
    private final int[] rightBgColorIds;
    private final int rightIconType;
    private final int rightStringId;
    private final boolean showBtnText;
    /**
     * May be null; the dialog then ignores clicks but still animates presses.
     */
    private final OnClickListener onClickListener;

    /**
     * @param context              上下文
     * @param forbidSwipeToDismiss 是否禁止滑动使弹窗消失
     * @param leftBgColorIds       左侧按钮背景的颜色资源id（渐变的起止两色，如 UiConstants.Color.GRAY）
     * @param leftIconType         左侧按钮的图标类型
     * @param leftStringId         左侧按钮文字的资源id
     * @param rightBgColorIds      右侧按钮背景的颜色资源id
     * @param rightIconType        右侧按钮的图标类型
     * @param rightStringId        右侧按钮文字的资源id
     * @param showBtnText          是否在按钮下方显示文字
     * @param onClickListener      按钮点击回调，可为 null
     */
    public DoubleIconBtnBean(Context context, boolean forbidSwipeToDismiss,
                             int[] leftBgColorIds, int leftIconType, int leftStringId,
                             int[] rightBgColorIds, int rightIconType, int rightStringId,
                             boolean showBtnText, OnClickListener onClickListener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.leftBgColorIds = leftBgColorIds;
        this.leftIconType = leftIconType;
        this.leftStringId = leftStringId;
        this.rightBgColorIds = rightBgColorIds;
        this.rightIconType = rightIconType;
        this.rightStringId = rightStringId;
        this.showBtnText = showBtnText;
        this.onClickListener = onClickListener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    /**
     * Returns the array the constructor received, so a caller can change the bean's colours
     * through it.
     */
    public int[] getLeftBgColorIds() {
        return leftBgColorIds;
    }

    public int getLeftIconType() {
        return leftIconType;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int[] getRightBgColorIds() {
        return rightBgColorIds;
    }

    public int getRightIconType() {
        return rightIconType;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public boolean isShowBtnText() {
        return showBtnText;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Clicks on the dialog's buttons, with the dialog and the clicked view. Dismissing is left to
     * the listener.
     */
    public interface OnClickListener {

        /**
         * dialog is the NormalIconDialog itself; btn is the whole clicked column, not its inner
         * ImageView.
         */
        void onLeftBtnClick(Dialog dialog, View btn);

        void onRightBtnClick(Dialog dialog, View btn);

        /**
         * For dialogs that have a bottom button; the two-button icon dialog never calls it.
         */
        void onBottomBtnClick(Dialog dialog, View btn);
    }
}
