/*
 * Declares the SDK-side smart-cut calls that SmartCutHelper forwards to one for one.
 */
package com.brirevan.video.production.module.smartcut.interfaces;

import java.util.List;

public interface ISmartCutSDK {

    void initSmartCutSdk(String assetsPath);

    void startSmartParse(List<String> fileList, ISmartCutListener listener);

    void cancelParse();

    void switchTemplate(String themeName);
}
