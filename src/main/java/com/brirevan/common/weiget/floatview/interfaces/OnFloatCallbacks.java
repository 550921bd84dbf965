/*
 * Implementations receive one call, dismiss, with no arguments.
 */
package com.brirevan.common.weiget.floatview.interfaces;

/**
 * Told when a float view goes away.
 */
public interface OnFloatCallbacks {
    void dismiss();
}
