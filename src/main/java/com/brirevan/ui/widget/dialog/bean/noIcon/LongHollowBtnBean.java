/*
 * Pairs a title with one button label id; unlike the two-button beans it carries no context or
 * swipe flag, and both values are fixed once set.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

/**
 * What a dialog with a title and one long hollow button needs: the title text and the button's
 * string resource id.
 */
public class LongHollowBtnBean {

    private final CharSequence titleString;
    /**
     * A resource id, not text; nothing checks that it is non-zero.
     */
    private final int btnStringId;

    /**
     * @param titleString 标题文字，为空时不显示标题
     * @param btnStringId 按钮文字的资源id
     */
    public LongHollowBtnBean(CharSequence titleString, int btnStringId) {
        this.titleString = titleString;
        this.btnStringId = btnStringId;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public int getBtnStringId() {
        return btnStringId;
    }
}
