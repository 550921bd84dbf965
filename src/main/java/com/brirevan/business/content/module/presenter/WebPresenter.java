package com.brirevan.business.content.module.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.business.content.module.interfaces.IWebView;

/**
 * description:网页
 */
public class WebPresenter extends MvpBasePresenter<IWebView> {

}
