/*
 * Callback that MotionClient invokes on the main thread when sensor steps change.
 */
package com.brirevan.system.motion;

/**
 * 步数更新回调
 */

public interface StepUpdateListener {
    void onUpdate();
}
