package com.brirevan.vlog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.brirevan.business.content.module.upload.service.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the system's part for the app's services under Robolectric: creates the bound upload
 * service and runs the services that the app starts.
 */
public final class Host {

    private Host() {
    }

    /**
     * Makes binding with com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND reach a created UploadService.
     */
    public static void serveUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UploadService.class).setAction("com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND");
        Service service = Robolectric.buildService(UploadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, UploadService.class), service.onBind(intent));
    }

    /**
     * The watch's back and front cameras, and free space on its data partition (megabytes).
     */
    public static void device(long freeMegabytes) {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, (int) (freeMegabytes * 256));
    }

    /**
     * Idles the main looper and runs each service the app has started, until the condition holds
     * (or 20 s pass).
     */
    @SuppressWarnings("unchecked")
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
