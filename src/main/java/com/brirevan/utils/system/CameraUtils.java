/*
 * Reports whether the package manager of the given context declares the camera system feature.
 */
package com.brirevan.utils.system;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {


    @SuppressWarnings("deprecation")
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
