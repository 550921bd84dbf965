/*
 * Holds the settings for a dialog with a title and one button: a Context, a swipe-dismiss flag,
 * the title text and the button text resource id, all set by the constructor and each changeable
 * through its setter with no checks.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

import android.content.Context;

public class LongSolidBtnBean {

    /**
     * Held as a strong reference for as long as this object lives, and may be null since nothing
     * checks it.
     */
    private Context context;
    private boolean forbidSwipeToDismiss;
    private CharSequence titleString;
    /**
     * A resource id, not the text itself, which is stored as given and not resolved here.
     */
    private int btnStringId;

    /**
     * 对外的构造函数，可简单调用
     * @param context 上下文
     * @param forbidSwipeToDismiss 是否禁止滑动使弹窗消失
     * @param titleString 弹窗标题子控件的文字
     * @param btnStringId 按钮文字的资源id
     */
    public LongSolidBtnBean(Context context, boolean forbidSwipeToDismiss, CharSequence titleString,
                          int btnStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.btnStringId = btnStringId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public void setTitleString(CharSequence titleString) {
        this.titleString = titleString;
    }

    public int getBtnStringId() {
        return btnStringId;
    }

    public void setBtnStringId(int btnStringId) {
        this.btnStringId = btnStringId;
    }

    @Override
    public String toString() {
        // String concatenation prints a null context or title as "null" rather than throwing.
        return "LongSolidBtnBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", btnStringId=" + btnStringId +
                '}';
    }

}
