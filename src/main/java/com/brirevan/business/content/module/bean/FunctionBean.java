/*
 * Holds one menu entry as three final values fixed in the constructor: the label text, the icon
 * drawable id and the type code. Nothing changes after construction, so an entry can be shared
 * between lists. toString shows the label and the type but not the icon id.
 */
package com.brirevan.business.content.module.bean;

/**
 * One entry of the home "more" menu: its label, its icon and the function type that the click
 * handler switches on (see DialogFunctionType.FunctionType).
 */
public class FunctionBean {

    private final String funName;

    private final int funIcon;

    private final int funType;

    /**
     * @param funName label shown under the icon
     * @param funIcon drawable resource of the icon
     * @param funType function type, one of DialogFunctionType.FunctionType
     */
    public FunctionBean(String funName, int funIcon, int funType) {
        this.funName = funName;
        this.funIcon = funIcon;
        this.funType = funType;
    }

    public String getFunName() {
        return funName;
    }

    public int getFunIcon() {
        return funIcon;
    }

    public int getFunType() {
        return funType;
    }

    @Override
    public String toString() {
        return "FunctionBean{funName=" + funName + ", funType=" + funType + "}";
    }
}
