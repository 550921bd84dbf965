/*
 * Static helpers apply camera settings to a Camera.Parameters. Any Throwable thrown by a call,
 * errors included, is caught and returned as false; otherwise the helper returns true.
 */
package com.brirevan.ultraframework.hardware;

import android.hardware.Camera;

public class CameraParametersEx {

    /**
     * Private so the class is used only through its static methods.
     */
    private CameraParametersEx() {

    }

    /**
     * True means only that the setter did not throw, not that the camera accepted the mode.
     */
    public static boolean setCameraMode(Camera.Parameters parameters, int mode) {
        try {
            parameters.setCameraMode(mode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setZSLMode(Camera.Parameters parameters, String value) {
        try {
            parameters.setZSLMode(value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setContrast(Camera.Parameters parameters, String contrastStr) {
        try {
            parameters.setContrast(contrastStr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setSaturation(Camera.Parameters parameters, String saturationStr) {
        try {
            parameters.setSaturation(saturationStr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setBrightness(Camera.Parameters parameters, String brightnessStr) {
        try {
            parameters.setBrightness(brightnessStr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
