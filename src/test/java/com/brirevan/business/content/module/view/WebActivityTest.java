/*
 * Checks that WebActivity and WebFragment load the page for a request type and switch between the
 * web view and the ll_no_internet layout by how the load went. Robolectric's web view renders
 * nothing, so render() plays the renderer: it fetches the URL last handed to the web view over
 * HTTP. It then calls the client's onPageStarted, onReceivedHttpError for statuses of 400 or more,
 * and onPageFinished, in that order. Visibility checks always come after render(), because the
 * client only learns the outcome from those calls.
 */
package com.brirevan.business.content.module.view;

import static com.brirevan.business.content.module.view.Screens.open;
import static com.brirevan.business.content.module.view.Screens.tap;
import static com.brirevan.business.content.module.view.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.vlog.StandIns;
import com.brirevan.vlog.business.content.R;
import com.brirevan.web.client.db.DbWebUrl;
import com.brirevan.web.core.XtcWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * The web pages, with the test in the renderer's place: it fetches what the web view was asked to
 * load and tells the web view's client how that went.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The application is used both to build the gateway URL and to open the vlog.db database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.freshTaps();
    }

    /**
     * Looks only at the direct children of rl_root, not deeper; if no XtcWebView is there, the
     * test fails with an AssertionError.
     */
    private static XtcWebView webView(View screen) {
        ViewGroup root = screen.findViewById(R.id.rl_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof XtcWebView) {
                return (XtcWebView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    /** Fetches the page the web view was asked for and reports it to its client; gives the page. */
    private static String render(final XtcWebView view) throws Exception {
        final String url = shadowOf(view).getLastLoadedUrl();
        // Opens a real connection to the loaded URL, so the page comes from whatever server the
        // gateway URL points at.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // HttpURLConnection throws from getInputStream for statuses of 400 and up, so for those
        // the body is read from getErrorStream instead.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read stops returning a positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                page.write(buffer, 0, n);
            }
        }
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageStarted always comes first and onPageFinished always comes last, so any HTTP error
        // reaches the client between them.
        client.onPageStarted(view, url, null);
        if (status >= 400) {
            // Only statuses of 400 or more produce this callback. The reason is always "Not Found"
            // whatever the status, and the response carries the same body that render returns.
            client.onReceivedHttpError(view, new MainFrameRequest(url), new WebResourceResponse("text/html", "utf-8",
                    status, "Not Found", null, new ByteArrayInputStream(page.toByteArray())));
        }
        client.onPageFinished(view, url);
        // The body is decoded as UTF-8 so the tests can search it for text.
        return page.toString("UTF-8");
    }

    @Test
    public void theAgreementOpensFromTheAccountScreenWithTheServersPage() throws Exception {
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // Tapping the protocol row on the account screen is expected to start WebActivity.
        tap(account.findViewById(R.id.rl_protocol));
        WebActivity web = open(shadowOf(account).getNextStartedActivity());

        XtcWebView view = webView(web.getWindow().getDecorView());
        // The expected URL is the gateway base plus the page path with this request type; it must
        // match the web view's last load exactly.
        String url = BaseUrlManager.getGatewayUrl(app) + "vlog-service/web/page?webType=162";
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(render(view).contains("User agreement"));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.ll_no_internet).getVisibility());
        // Waits until vlog.db holds a DbWebUrl row with this URL, so loading the page must also
        // record its URL.
        waitFor(() -> !DatabaseHelper.getInstance(app, "vlog.db").getDao(DbWebUrl.class).queryForEq("url", url)
                .isEmpty());
    }

    @Test
    public void anUnknownTypeShowsTheErrorLayoutInTheActivityAndTheFragment() throws Exception {
        Activity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The server answers type 7 with 404, which should hide the web view and show
        // ll_no_internet.
        WebActivity.startWebActivity(account, 7);
        WebActivity web = open(shadowOf(account).getNextStartedActivity());
        XtcWebView view = webView(web.getWindow().getDecorView());
        assertTrue(render(view).contains("404"));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_no_internet).getVisibility());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = new WebFragment();
        // The type is set before the fragment is added, because the fragment loads once its view
        // is created.
        fragment.setRequestType(7);
        // commitNow makes the fragment's view exist before the next line looks for the web view in
        // it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        XtcWebView fragmentView = webView(fragment.getView());
        // The page text is ignored here; only the client callbacks matter for the fragment's
        // layout.
        render(fragmentView);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_no_internet).getVisibility());
    }

    /**
     * The minimal request passed to onReceivedHttpError: a plain GET with no headers, gesture or
     * redirect. isForMainFrame returns true, which is how WebViewClient tells the page itself
     * apart from its sub-resources.
     */
    private static final class MainFrameRequest implements WebResourceRequest {

        private final String url;

        MainFrameRequest(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
