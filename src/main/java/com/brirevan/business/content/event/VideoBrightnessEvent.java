/*
 * Immutable value carried on the event bus; receivers read the type and the brightness through the
 * getters.
 */
package com.brirevan.business.content.event;

/**
 * EventBus event posted when the user settles on a new window brightness in the quick setting
 * window, so every screen that plays videos applies the same brightness to its own window.
 */
public class VideoBrightnessEvent {

    /**
     * What kind of change this is; the quick setting window posts 1 when the user lets go of the
     * brightness bar.
     */
    private final int type;

    /**
     * The window brightness to apply, as given to WindowBrightnessHelper.setWindowBrightness.
     */
    private final float brightness;

    /**
     * Both values are stored as given; brightness is not range-checked here.
     */
    public VideoBrightnessEvent(int type, float brightness) {
        this.type = type;
        this.brightness = brightness;
    }

    public int getType() {
        return type;
    }

    public float getBrightness() {
        return brightness;
    }

    @Override
    public String toString() {
        // Gives a readable form of both fields for logging.
        return "VideoBrightnessEvent{type=" + type + ", brightness=" + brightness + "}";
    }
}
