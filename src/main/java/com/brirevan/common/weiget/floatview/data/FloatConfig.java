/*
 * Plain holder of a float view's tag and callbacks; GlobalFloat keys its views by the tag, so two
 * configs with the same tag replace each other's view.
 */
package com.brirevan.common.weiget.floatview.data;

import com.brirevan.common.weiget.floatview.interfaces.OnFloatCallbacks;

/**
 * How one float view behaves: its tag and who is told when it goes away.
 */
public class FloatConfig {

    private String floatTag;
    private OnFloatCallbacks callbacks;

    public String getFloatTag() {
        return floatTag;
    }

    public void setFloatTag(String floatTag) {
        this.floatTag = floatTag;
    }

    public OnFloatCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(OnFloatCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
