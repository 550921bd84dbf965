/*
 * View callbacks for profile edits: the new nickname or avatar URL on success, one shared failure,
 * and an uploading flag.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IPersonalInfoView extends MvpView {

    void changeNameSuccess(String nickName);
    void changeHeadSuccess(String thumbUrl);
    void changeFail();
    void uploading(boolean isUpLoading);

}
