/*
 * Mosby presenter for IEmptyView that adds no behaviour of its own.
 */
package com.brirevan.common.empty;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EmptyPresenter extends MvpBasePresenter<IEmptyView> {

}
