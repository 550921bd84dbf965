/*
 * Holds six values fixed at construction and only read through getters; it differs from
 * DoubleFlatBtnBean only by the extra content text. No field is validated, so null texts and zero
 * ids pass through as given.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

/**
 * What a dialog with a title, a content text and two flat buttons needs: context, swipe
 * behaviour, the two texts and the string resource ids of the left and right buttons.
 */
public class DoubleFlatBtnWithTitleBean {

    private final Context context;
    private final boolean forbidSwipeToDismiss;
    /**
     * Both texts are CharSequence, so spans survive; they are stored by reference, not copied.
     */
    private final CharSequence titleString;
    private final CharSequence contentString;
    /**
     * Button labels are resource ids, not text, so the code that reads them resolves them against
     * its own context.
     */
    private final int leftStringId;
    private final int rightStringId;

    /**
     * @param context              上下文
     * @param forbidSwipeToDismiss 是否禁止滑动使弹窗消失
     * @param titleString          标题文字，为空时不显示标题
     * @param contentString        内容文字，为空时不显示内容
     * @param leftStringId         左侧按钮文字的资源id
     * @param rightStringId        右侧按钮文字的资源id
     */
    public DoubleFlatBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss,
                                      CharSequence titleString, CharSequence contentString,
                                      int leftStringId, int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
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

    public CharSequence getContentString() {
        return contentString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }
}
