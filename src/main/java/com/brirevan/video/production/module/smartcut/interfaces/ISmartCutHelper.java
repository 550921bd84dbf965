/*
 * Declares the client-side smart-cut calls: init, parse a file list with a listener, cancel, and
 * switch template.
 */
package com.brirevan.video.production.module.smartcut.interfaces;

import java.util.List;

public interface ISmartCutHelper {

    void init(String assetsPath);

    void startSmartParse(List<String> fileList, ISmartCutListener smartCutListener);

    void cancelParse();

    void switchTemplate(String themeName);

}
