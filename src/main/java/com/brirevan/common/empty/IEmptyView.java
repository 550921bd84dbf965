/*
 * Mosby view contract with no methods, used as EmptyPresenter's view type.
 */
package com.brirevan.common.empty;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IEmptyView extends MvpView {

}
