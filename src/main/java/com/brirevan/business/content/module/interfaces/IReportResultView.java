/*
 * Marker view type that adds no methods to MvpView.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IReportResultView extends MvpView {
}
