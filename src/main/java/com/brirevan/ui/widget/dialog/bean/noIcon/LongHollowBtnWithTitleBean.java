/*
 * Three values fixed at construction: the same title and button id as LongHollowBtnBean plus a
 * content text. There is no context or swipe flag, so those must come from wherever the dialog is
 * built.
 */
package com.brirevan.ui.widget.dialog.bean.noIcon;

/**
 * What a dialog with a title, a content text and one long hollow button needs: the two texts and
 * the button's string resource id.
 */
public class LongHollowBtnWithTitleBean {

    private final CharSequence titleString;
    /**
     * Stored by reference; a null content passes through unchecked.
     */
    private final CharSequence contentString;
    private final int btnStringId;

    /**
     * @param titleString   标题文字，为空时不显示标题
     * @param contentString 内容文字，为空时不显示内容
     * @param btnStringId   按钮文字的资源id
     */
    public LongHollowBtnWithTitleBean(CharSequence titleString, CharSequence contentString,
                                      int btnStringId) {
        this.titleString = titleString;
        this.contentString = contentString;
        this.btnStringId = btnStringId;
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
