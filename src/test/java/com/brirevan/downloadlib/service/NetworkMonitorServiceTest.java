/*
 * Checks that a switch to mobile data pauses a running download. A loopback socket that is bound
 * but never accepted keeps the download running. Starting the download starts
 * NetworkMonitorService, and the test builds that service from the captured start intent so it
 * listens. It then changes the shadow's active network, broadcasts the connectivity change, and
 * reads the status from the request queue. The download and the service are torn down inside the
 * socket's try block.
 */
package com.brirevan.downloadlib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.internal.Error;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.request.DownloadRequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorServiceTest {

    private static NetworkInfo network(int type) {
        // Builds a connected, available network of the given type, with subtype 0, for the
        // ConnectivityManager shadow to report.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /**
     * The first download starts the monitor; when the watch goes from Wi-Fi to mobile data, a
     * Wi-Fi-only download still running is paused.
     */
    @Test
    public void goingToMobileDataPausesWifiOnlyDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is active before the download starts, so the later switch to mobile is a real
        // change.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // Clears any queue left by an earlier test, so this download is the first and starts the
        // monitor.
        Download.shutDown();
        // Port 0 picks a free port. With a backlog of one and no accept, the request neither
        // completes nor gets an answer, so the download is still running when the network changes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int id = Download.download(app, "http://127.0.0.1:" + silent.getLocalPort() + "/v.mp4",
                    app.getCacheDir().getPath(), "v.mp4").setNetWorkType(2).build().start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                        }

                        @Override
                        public void onError(Error error) {
                        }
                    });
            // Robolectric records startService calls instead of running them, so the service is
            // built by hand from this intent.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(NetworkMonitorService.class.getName(), start.getComponent().getClassName());
            ServiceController<NetworkMonitorService> monitor = Robolectric.buildService(NetworkMonitorService.class, start).create();

            shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered through the main looper. Idling it runs the receiver
            // before the status is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Status.PAUSED, DownloadRequestQueue.getInstance().getStatus(id));
            // The download is cancelled and the service destroyed while the socket is still open,
            // so nothing is left pending on it after the test.
            Download.cancel(id);
            monitor.destroy();
        }
    }
}
