package com.brirevan.architecture.mvp;

/**
 * <p>Initialize the Activity Interface</p>
 */
public interface InitActivity {
    /**
     * Callers decide the order of these three steps; nothing here enforces it.
     */
    void initData();
    void initView();
    void loadData();
}
