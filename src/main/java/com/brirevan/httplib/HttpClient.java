/*
 * Builds one OkHttp client with 15-second connect and read timeouts, and wires an interceptor into
 * it that adds the language and time zone headers and logs each response's path, status code and
 * elapsed time. Retrofit instances are built on first use for each base URL and kept in one of two
 * maps, depending on whether the service's Observables subscribe asynchronously or on the caller's
 * thread. All of them share the one OkHttp client, so a setting changed through HttpManager
 * reaches the next request of every service.
 */
package com.brirevan.httplib;

import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of a base URL over one OkHttp client, which sends the language
 * and time zone headers and logs the requests that are monitored.
 */
public class HttpClient {

    private static final String TAG = LogTag.tag("Client");

    private final OkHttpClient okHttpClient;
    /**
     * Keyed by base URL. Only the synchronized retrofit method reads or writes it.
     */
    private final Map<String, Retrofit> asyncRetrofits = new HashMap<>();
    /**
     * Kept apart from asyncRetrofits because the same base URL needs a different call adapter
     * here.
     */
    private final Map<String, Retrofit> syncRetrofits = new HashMap<>();

    private volatile String acceptLanguage;
    private volatile String watchTimeZone;
    /**
     * Starts empty, so every path is logged until setNoNeedMonitor runs. It is always replaced
     * with a fresh copy and never changed in place, so the interceptor reads a complete list
     * without locking.
     */
    private volatile List<String> noNeedMonitor = new ArrayList<>();
    private volatile OnGetAppInfoListener onGetAppInfoListener;

    HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return send(chain);
                    }
                })
                .build();
    }

    /**
     * header() replaces any value the caller already set under that name. A null setting leaves
     * the caller's own header, if any, as it was.
     */
    private Response send(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (acceptLanguage != null) {
            builder.header("Accept-Language", acceptLanguage);
        }
        if (watchTimeZone != null) {
            builder.header("Watch-Time-Zone", watchTimeZone);
        }
        Request request = builder.build();
        // Only chain.proceed is timed: starting at 1000 and returning at 1240 logs "/v1/x 200
        // 240ms".
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // encodedPath has no query string, so entries in noNeedMonitor must be exact,
        // percent-encoded paths.
        String path = request.url().encodedPath();
        // If proceed throws, nothing is logged and the exception reaches the caller.
        if (!noNeedMonitor.contains(path)) {
            LogUtil.i(TAG, path + " " + response.code() + " " + (System.currentTimeMillis() - start) + "ms");
        }
        return response;
    }

    /**
     * A service whose Observables run the request on OkHttp's own threads.
     */
    public <T> T request(String baseUrl, Class<T> service) {
        return retrofit(asyncRetrofits, baseUrl, RxJavaCallAdapterFactory.createAsync()).create(service);
    }

    /**
     * A service whose Observables run the request on the subscribing thread.
     */
    public <T> T requestSync(String baseUrl, Class<T> service) {
        return retrofit(syncRetrofits, baseUrl, RxJavaCallAdapterFactory.create()).create(service);
    }

    /**
     * Synchronized, so two threads asking for a new base URL share one Retrofit. If Retrofit
     * rejects the base URL, build throws and nothing is cached.
     */
    private synchronized Retrofit retrofit(Map<String, Retrofit> cache, String baseUrl, CallAdapter.Factory adapter) {
        Retrofit retrofit = cache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(adapter)
                    .build();
            cache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * The app's information, or null while nobody supplies it.
     */
    public AppInfo getAppInfo() {
        // Read once into a local, so a listener cleared between the check and the call cannot
        // cause a NullPointerException.
        OnGetAppInfoListener listener = onGetAppInfoListener;
        return listener == null ? null : listener.getAppInfo();
    }

    void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    void setWatchTimeZone(String watchTimeZone) {
        this.watchTimeZone = watchTimeZone;
    }

    void setNoNeedMonitor(List<String> noNeedMonitor) {
        // Copied, so later edits to the caller's list have no effect. A null list throws a
        // NullPointerException here.
        this.noNeedMonitor = new ArrayList<>(noNeedMonitor);
    }

    void setOnGetAppInfoListener(OnGetAppInfoListener onGetAppInfoListener) {
        this.onGetAppInfoListener = onGetAppInfoListener;
    }
}
