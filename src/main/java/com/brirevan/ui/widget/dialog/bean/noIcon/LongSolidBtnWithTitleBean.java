/*
 * Five values fixed at construction and read through getters. Unlike the hollow-button beans it
 * also carries a context and the swipe flag, so one object holds everything a single-button dialog
 * with title and content takes. None of the values is checked.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

/**
 * What a dialog with a title, a content text and one long solid button needs: context, swipe
 * behaviour, the two texts and the button's string resource id.
 */
public class LongSolidBtnWithTitleBean {

    private final Context context;
    /**
     * Only stored and returned; this class does not act on it.
     */
    private final boolean forbidSwipeToDismiss;
    private final CharSequence titleString;
    private final CharSequence contentString;
    /**
     * A resource id for the button text, resolved by whoever reads it; 0 is not rejected.
     */
    private final int btnStringId;

    /**
     * @param context              上下文
     * @param forbidSwipeToDismiss 是否禁止滑动使弹窗消失
     * @param titleString          标题文字，为空时不显示标题
     * @param contentString        内容文字，为空时不显示内容
     * @param btnStringId          按钮文字的资源id
     */
    public LongSolidBtnWithTitleBean(Context context, boolean forbidSwipeToDismiss,
                                     CharSequence titleString, CharSequence contentString,
                                     int btnStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.btnStringId = btnStringId;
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

    public int getBtnStringId() {
        return btnStringId;
    }
}
