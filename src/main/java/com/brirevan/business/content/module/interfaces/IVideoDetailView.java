/*
 * View callbacks for one video's actions: praiseVLog gets the response and a Throwable together in
 * one call, while the others report the egg-opening result and like or unlike success and failure.
 */
package com.brirevan.business.content.module.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.brirevan.business.content.net.response.RespBiuVLogBean;
import com.brirevan.business.content.net.response.RespOpenEggBean;

public interface IVideoDetailView extends MvpView{

    void praiseVLog(RespBiuVLogBean respBiuVLogBean, Throwable throwable);

    void openEggResult(RespOpenEggBean respOpenEggBean);

    void likeVLog();
    void likeVLogFail();
    void cancelLikeVLog();
    void cancelLikeVLogFail();
}
