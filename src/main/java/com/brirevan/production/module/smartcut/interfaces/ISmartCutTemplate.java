/*
 * Extends the smart cut view with one callback that receives a non-empty template list on the main
 * thread.
 */
package com.brirevan.production.module.smartcut.interfaces;

import com.brirevan.common.bean.ThemeEntity;

import java.util.List;

public interface ISmartCutTemplate extends ISmartCutView {

    /**
     * 获取模板列表成功
     * @param themeInfoEntities : list
     */
    void loadListSuccess(List<ThemeEntity> themeInfoEntities);
}
