/*
 * Drives hall-sensor behaviour through one lazily created instance, whose construction fails on
 * builds without hall support. Setters and show/hide calls become a parameter/value pair sent
 * through requestHallEvent on the activity manager. The string getters read the animation and
 * sound keys back from Settings.System. Camera-menu calls look up a CameraMenuView from the
 * activity itself on Android N and later, or from its window before that, and do nothing when
 * there is none. Static helpers pass open-state checks to HallUtil and find the hall input node's
 * sysfs path once, then cache it.
 */
package com.brirevan.ultraframework.hall;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.utils.HallUtil;
import com.brirevan.widget.CameraMenuView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

public class HallManagerEx {

    private static final String TAG = HallManagerEx.class.getSimpleName();

    public static final String ANIM_PATH = "system/media/hall/data/animations";
    public static final String DOWNLOAD_PATH = "data/hall";

    public static final String SOUND_PATH = "system/media/hall/data/sounds";

    public static final String KEY_HALL_UEVENT = "HALL_MSG";

    public static final String NONE = "none";
    public static final String XTC_FROM_PHOTO = "xtc_from_photo";
    public static final String XTC_SHOW_TIP = "xtc_show_gesture_tip";
    public static final String XTC_ADD_MENU = "xtc_show_menu";

    /**
     * Sent as the close.animation value; showAnimation sends "1" to show and hideAnimation sends
     * "0" to hide.
     */
    private static final String SHOW_ANIM_NO_SLEEP = "2";

    /**
     * Only a successful construction is cached; when it fails, the field stays null, so every
     * later getInstance call tries again and throws again.
     */
    private static HallManagerEx sInstance;

    /**
     * The constructor declares Throwable so that getInstance can turn any failure here, including
     * this NoSuchServiceException, into its own exception.
     */
    HallManagerEx() throws Throwable {
        if (!Build.SUPPORT_HALL) {
            throw new NoSuchServiceException("not support hall sensor");
        }

    }

    public static HallManagerEx getInstance() throws NoSuchServiceException {
        if (sInstance == null) {
            try {
                sInstance = new HallManagerEx();
            } catch (Throwable e) {
                // The new exception keeps only the message, not the original exception as its
                // cause.
                throw new NoSuchServiceException(e.getMessage());
            }
        }
        return sInstance;
    }

    /**
     * isOpen picks the open or close animation key, and "1" asks for it to be shown.
     */
    public void showAnimation(boolean isOpen) {
        if (isOpen) {
            requestHallEvent("open.animation", "1");
        } else {
            requestHallEvent("close.animation", "1");
        }
    }

    public void hideAnimation(boolean isOpen) {
        if (isOpen) {
            requestHallEvent("open.animation", "0");
        } else {
            requestHallEvent("close.animation", "0");
        }
    }

    public void onPreviewBack(Activity activity) {
        // Hides the open animation first, then lets the menu, if there is one, react to the hidden
        // animation.
        hideAnimation(true);
        CameraMenuView menu = getMenu(activity);
        if (menu != null) {
            menu.onHideOpenAnimation();
        }
    }

    /**
     * 只显示关闭动画，不休眠
     */
    public void showCloseAnimationWithoutSleep() {
        requestHallEvent("close.animation", SHOW_ANIM_NO_SLEEP);
    }

    public String[] getPrebuiltAnimation(Context context) {
        return getStringArray(context, "hall_anim_path");
    }

    public String[] getPrebuiltSound(Context context) {
        return getStringArray(context, "hall_open_sound");
    }

    /**
     * Reads a string array by name from the "android" package's resources. Only a failure to
     * create that package context returns an empty array. If the name is not found, getIdentifier
     * returns 0 and getStringArray throws Resources.NotFoundException, which is not caught here.
     */
    private String[] getStringArray(Context context, String arrayName) {
        try {
            Context packageContext = context.createPackageContext(
                    "android",
                    Context.CONTEXT_IGNORE_SECURITY);
            int resId = packageContext.getResources().getIdentifier(arrayName, "array", "android");
            return packageContext.getResources().getStringArray(resId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "get array error:" + arrayName, e);
            return new String[0];
        }
    }

    /**
     * The name and index overloads write the same key, and the index is sent as its decimal
     * string, so 3 becomes "3".
     */
    public void setHallAnimation(String animationName) {
        requestHallEvent("persist.sys.hall.anim", animationName);
    }

    public void setHallSound(String soundName) {
        requestHallEvent("persist.sys.hall.sound", soundName);
    }

    public String getHallAnimation(Context context) {
        // Reads the same key from Settings.System, which gives null if it has never been stored.
        return Settings.System.getString(context.getContentResolver(), "persist.sys.hall.anim");

    }

    public String getHallSound(Context context) {
        return Settings.System.getString(context.getContentResolver(), "persist.sys.hall.sound");
    }

    public void setHallAnimation(int animationIndex) {
        requestHallEvent("persist.sys.hall.anim", String.valueOf(animationIndex));
    }

    public void setHallSound(int soundName) {
        requestHallEvent("persist.sys.hall.sound", String.valueOf(soundName));
    }

    public void setHallFunction(int function) {
        requestHallEvent("persist.sys.hall.fun", String.valueOf(function));
    }

    public void setHallFunction(String function) {
        requestHallEvent("persist.sys.hall.fun", function);
    }

    public void showCameraMenu(Activity activity) {
        CameraMenuView menu = getMenu(activity);
        if (menu != null) {
            menu.showCameraMenu();
        }
    }

    public void hideCameraMenu(Activity activity, boolean isImmediately) {
        CameraMenuView menu = getMenu(activity);
        if (menu != null) {
            menu.hideCameraMenu(isImmediately);
        }
    }

    public void setMenuVisibility(Activity activity, int visibility) {
        CameraMenuView menu = getMenu(activity);
        if (menu != null) {
            menu.setMenuVisibility(visibility);
        }
    }

    public boolean supportStore() {
        // Relative path, so it is resolved against the process's working directory; true only when
        // it exists and is both readable and writable.
        File file = new File(DOWNLOAD_PATH);
        return file.exists() && file.canRead() && file.canWrite();
    }

    private void requestHallEvent(String param, String value) {
        try {
            // A RemoteException is logged and swallowed, so none of the public callers learns that
            // the request failed.
            ActivityManagerNative.getDefault().requestHallEvent(param, value);
        } catch (RemoteException e) {
            Log.w(TAG, "error call requestHallEvent", e);
        }
    }

    private CameraMenuView getMenu(Activity activity) {
        // From Android N on, the menu comes from the activity itself; on earlier versions it comes
        // from the window and is cast to CameraMenuView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.getCameraMenu();
        } else {
            Window window = activity.getWindow();
            return (CameraMenuView) window.getCameraMenu();
        }
    }

    public static boolean hallOpen() {
        return HallUtil.hallOpen();
    }

    public static boolean kernelHallOpen() {
        return HallUtil.kernelHallOpen();
    }

    /**
     * Null means the search has not run yet; an empty string means it ran and found no hall node,
     * so the scan is not repeated.
     */
    private static String sUEventPath;

    public static String getUEventPath() {
        if (sUEventPath == null) {

            long t1 = System.currentTimeMillis();

            // Set before scanning so that a failed search is cached as "" too.
            sUEventPath = "";
            File inputDevice = new File("sys/devices/virtual/input/");
            File[] hallNodes = inputDevice.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Keeps only entries whose file name contains "input".
                    return file.getName().contains("input");
                }
            });
            if (hallNodes == null || hallNodes.length == 0) {
                Log.w(TAG, "no input node");
            } else {
                for (File hallNode : hallNodes) {
                    File name = new File(hallNode, "name");
                    String nodeName = readNode(name);
                    // readNode returns "" on a read error, so this comparison never sees null.
                    if (nodeName.equals("hall_sensor")) {
                        // Drops the leading "sys/": "sys/devices/virtual/input/input3" becomes
                        // "devices/virtual/input/input3".
                        sUEventPath = hallNode.getPath().substring(4);
                        break;
                    }
                }
            }

            Log.d(TAG, "path:" + sUEventPath + " cost:" + (System.currentTimeMillis() - t1));
        }
        return sUEventPath;
    }

    /**
     * Joins all lines without separators and trims the result; on an IOException it logs and
     * returns "".
     */
    private static String readNode(File hall_name_node) {
        String name = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(hall_name_node));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            name = sb.toString().trim();
        } catch (IOException e) {
            Log.w(TAG, "read node error");
        }
        return name;
    }
}
