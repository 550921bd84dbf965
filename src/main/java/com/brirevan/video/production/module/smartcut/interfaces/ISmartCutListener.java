/*
 * Receives smart-cut results: a float progress value, a workspace string on finish, or an int
 * error code.
 */
package com.brirevan.video.production.module.smartcut.interfaces;

public interface ISmartCutListener {

    void onSmartCutProgress(float progressRefValue);

    void onSmartCutFinish(String workspace);

    void onSmartCutError(int error);

}
