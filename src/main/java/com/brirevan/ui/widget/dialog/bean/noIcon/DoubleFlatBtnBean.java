/*
 * Immutable value object: all five values are fixed in the constructor and exposed read-only, so
 * one instance can serve several dialogs. Nothing checks the input; a null title or a string id of
 * 0 passes through unchanged to whatever reads it.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

/**
 * What a dialog with a title and two flat buttons needs: context, swipe behaviour, title text and
 * the string resource ids of the left and right buttons.
 */
public class DoubleFlatBtnBean {

    private final Context context;
    private final boolean forbidSwipeToDismiss;
    /**
     * Kept as CharSequence, so styled text keeps its spans; the button labels are resource ids,
     * left for the reader to resolve.
     */
    private final CharSequence titleString;
    private final int leftStringId;
    private final int rightStringId;

    /**
     * @param context              上下文
     * @param forbidSwipeToDismiss 是否禁止滑动使弹窗消失
     * @param titleString          标题文字，为空时不显示标题
     * @param leftStringId         左侧按钮文字的资源id
     * @param rightStringId        右侧按钮文字的资源id
     */
    public DoubleFlatBtnBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString,
                             int leftStringId, int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    public Context getContext() {
        return context;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }
}
