/*
 * View callbacks for a report's success or failure.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IReportView extends MvpView {

    void reportSuccess();

    void reportFail();
}
