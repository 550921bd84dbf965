/*
 * Callbacks for the production screen: the template list once loaded, with a network download
 * flag, and one template refreshed after its download.
 */
package com.brirevan.production.module.initial.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.production.module.initial.bean.TemplateWrapper;

import java.util.List;

public interface IProductionView extends MvpView {

    void initDataSuccess(List<TemplateWrapper> templateList, boolean isHasNetDownLoad);

    void updateResourceAfterDownloadSuccess(TemplateWrapper wrapper);
}
