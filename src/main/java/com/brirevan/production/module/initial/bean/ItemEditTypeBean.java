/*
 * Holds the state of one edit category in the editor: its icon, title and selection flags, plus
 * the list of MaterialBeanWrapper choices and the one picked. It is a plain holder whose setters
 * do not check one another, so nothing keeps selectMaterialBean inside materialList or ties
 * materialType to the types of the listed materials.
 */
package com.brirevan.production.module.initial.bean;

import java.util.List;

public class ItemEditTypeBean {

    /** 编辑类型icon */
    private int editTypeIcon;

    /** 编辑类型title */
    private String editTitle;

    /** 是否选中编辑类型 */
    private boolean isSelectEdit;

    /** 素材列表选中的素材 */
    private MaterialBeanWrapper selectMaterialBean;

    /** 素材类型 */
    private int materialType;

    /** 素材列表 */
    private List<MaterialBeanWrapper> materialList;

    /** 是否取消选中状态 */
    private boolean unSelect;

    public int getEditTypeIcon() {
        return editTypeIcon;
    }

    public void setEditTypeIcon(int editTypeIcon) {
        this.editTypeIcon = editTypeIcon;
    }

    public String getEditTitle() {
        return editTitle;
    }

    public void setEditTitle(String editTitle) {
        this.editTitle = editTitle;
    }

    public boolean isSelectEdit() {
        return isSelectEdit;
    }

    public void setSelectEdit(boolean selectEdit) {
        isSelectEdit = selectEdit;
    }

    public MaterialBeanWrapper getSelectMaterialBean() {
        return selectMaterialBean;
    }

    public void setSelectMaterialBean(MaterialBeanWrapper selectMaterialBean) {
        this.selectMaterialBean = selectMaterialBean;
    }

    public List<MaterialBeanWrapper> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MaterialBeanWrapper> materialList) {
        this.materialList = materialList;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public boolean isUnSelect() {
        return unSelect;
    }

    public void setUnSelect(boolean unSelect) {
        this.unSelect = unSelect;
    }

    /**
     * Prints the whole material list, calling each MaterialBeanWrapper.toString, which in turn
     * prints its wrapped bean, so a long list gives a long log line.
     */
    @Override
    public String toString() {
        return "ItemEditTypeBean{" + "editTypeIcon=" + editTypeIcon + ", editTitle='" + editTitle + '\'' + ", isSelectEdit="
                + isSelectEdit + ", selectMaterialBean=" + selectMaterialBean + ", materialType=" + materialType
                + ", materialList=" + materialList + ", unSelect=" + unSelect + '}';
    }
}
