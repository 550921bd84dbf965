/*
 * Single-method callback, onScorllBootom, taking no arguments and returning nothing.
 */
package com.brirevan.ui.widget.refreshview.interfaces;

/**
 * scroll bottom
 */
public interface OnScrollBottomListener {
    void onScorllBootom();
}
