/*
 * Callbacks through which a template presenter reports video compile progress and the finished
 * output.
 */
package com.brirevan.production.module.template.interfaces;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ITemplateView extends MvpView {
    void updateCompileProgressView(int progress);
    void onGenerateVideoFinished(String videoPath, boolean isGenerateSuccess);
}
