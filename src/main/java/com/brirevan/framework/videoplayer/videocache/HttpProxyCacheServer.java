/*
 * Serves remote videos to the player through a loopback HTTP proxy backed by a disk cache per
 * address. The accept thread hands each connection to handleClient, which parses the request line
 * and Range header, finds or creates the address's UrlCache and calls serve. serve waits for the
 * source length and type and writes the response headers. It then either copies bytes out of
 * UrlCache.read, which blocks until the download thread has written them, or streams straight from
 * the source. Each UrlCache runs at most one download thread at a time, shares its file and
 * counters with readers under its own lock, and wakes them with notifyAll after every write.
 */
package com.brirevan.framework.videoplayer.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.framework.videoplayer.videocache.file.DiskUsage;
import com.brirevan.framework.videoplayer.videocache.file.FileNameGenerator;
import com.brirevan.framework.videoplayer.videocache.file.UnlimitedDiskUsage;
import com.brirevan.framework.videoplayer.videocache.headers.EmptyHeadersInjector;
import com.brirevan.framework.videoplayer.videocache.headers.HeaderInjector;
import com.brirevan.framework.videoplayer.videocache.sourcestorage.NoSourceInfoStorage;
import com.brirevan.framework.videoplayer.videocache.sourcestorage.SourceInfoStorage;
import com.brirevan.log.LogUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that sits between the player and a remote video: the player asks
 * for {@link #getProxyUrl(String)}, the server downloads the video once into a file under the cache
 * directory and serves the player from that file while it grows. A video that is complete on disk
 * is played straight from the file. Requests that start far past what is cached (a seek ahead, or a
 * player reading the index at the end of an MP4) are streamed from the source without caching.
 *
 * <p>A video is downloaded into "name.download" and renamed to "name" when complete, so a partial
 * download survives a restart and goes on where it stopped (if the source accepts ranges).
 * {@link #startPreLoadCache} fetches the start of a video ahead of playing it.
 *
 * <p>If the server socket cannot be opened, {@link #getProxyUrl(String)} hands back the original
 * address, so playback still works, uncached.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private static final String PROXY_HOST = "127.0.0.1";
    private static final String TEMP_POSTFIX = ".download";
    /**
     * Chunk size for every copy loop: source to file, file to socket and source to socket.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * openSource follows at most this many redirects; the sixth redirect answer in a row fails.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Both timeouts apply to each connection openSource makes, including every redirect hop.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    /** Failed downloads in a row after which a waiting player is given up on. */
    private static final int MAX_DOWNLOAD_FAILURES = 3;
    /**
     * A request starting more than this share of the video past the cached bytes is streamed from
     * the source instead of waiting for the download to get there.
     */
    private static final float NO_CACHE_BARRIER = 0.2f;
    /** Bytes preloaded when a video's length is unknown. */
    private static final long UNKNOWN_LENGTH_PRELOAD_BYTES = 512 * 1024;

    /**
     * Captures the start and end of a single byte range. Only the start is used, so a suffix range
     * such as bytes=-500 leaves it empty and is treated as no range.
     */
    private static final Pattern RANGE_HEADER = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-(\\d*)");
    /**
     * Picks the total size after the slash of a Content-Range value, e.g. "bytes 1000-4999/5000"
     * gives 5000.
     */
    private static final Pattern CONTENT_RANGE_TOTAL = Pattern.compile("/(\\d+)\\s*$");

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    private final HeaderInjector headerInjector;
    private final SourceInfoStorage sourceInfoStorage;

    /**
     * Read and written only under synchronized(urlCaches). getUrlCache takes a UrlCache lock
     * inside this one, so code holding a UrlCache lock must not take this lock.
     */
    private final Map<String, UrlCache> urlCaches = new HashMap<>();
    /**
     * Runs one handleClient per accepted connection; the pool is unbounded, so each open player
     * connection holds a thread.
     */
    private final ExecutorService clientPool = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;
    private int port;
    /**
     * True only once the socket is bound. While it is false, getProxyUrl passes addresses through
     * and every UrlCache refuses to start or serve.
     */
    private volatile boolean alive;
    /**
     * Written by download threads and read by getNetSpeed on other threads; with several downloads
     * the latest writer wins.
     */
    private volatile long netSpeed;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.diskUsage = builder.diskUsage;
        this.headerInjector = builder.headerInjector;
        this.sourceInfoStorage = builder.sourceInfoStorage;
        try {
            if (!cacheRoot.isDirectory() && !cacheRoot.mkdirs()) {
                throw new IOException("cannot create cache dir " + cacheRoot);
            }
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            // alive must be true before the accept thread starts, or acceptClients would leave its
            // loop at once.
            alive = true;
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptClients();
                }
            }, "video-proxy-accept");
            // Daemon, so the accept loop does not keep the process running.
            acceptThread.setDaemon(true);
            acceptThread.start();
            LogUtil.i(TAG, "proxy started on port " + port + " cache dir " + cacheRoot);
        } catch (IOException e) {
            LogUtil.e(TAG, "proxy not started, addresses pass through uncached", e);
            // No connection can arrive, so the pool is shut down and alive stays false.
            clientPool.shutdown();
        }
    }

    /**
     * Builds a server; only the cache directory is needed, the rest have defaults (file names from
     * the MD5 of the address, no disk limit, no extra headers, no stored source info).
     */
    public static final class Builder {
        private File cacheRoot;
        /**
         * Defaults are replaced only through the setters below, which reject null.
         */
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private DiskUsage diskUsage = new UnlimitedDiskUsage();
        private HeaderInjector headerInjector = new EmptyHeadersInjector();
        private SourceInfoStorage sourceInfoStorage = new NoSourceInfoStorage();

        public Builder(Context context) {
            // getExternalCacheDir returns null when external storage is unavailable, so internal
            // cache storage is used instead.
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = Preconditions.checkNotNull(file);
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        public Builder diskUsage(DiskUsage diskUsage) {
            this.diskUsage = Preconditions.checkNotNull(diskUsage);
            return this;
        }

        public Builder headerInjection(HeaderInjector headerInjector) {
            this.headerInjector = Preconditions.checkNotNull(headerInjector);
            return this;
        }

        public Builder sourceInfoStorage(SourceInfoStorage sourceInfoStorage) {
            this.sourceInfoStorage = Preconditions.checkNotNull(sourceInfoStorage);
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }

    /**
     * @return a file:// address when the video is complete in the cache, an address on this proxy
     * while the server runs, or the original address otherwise
     */
    public String getProxyUrl(String url) {
        // Only the renamed complete file is played directly; touching it reports it to diskUsage
        // as used.
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            touch(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }
        if (!alive) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * @return whether the whole video is in the cache
     */
    public boolean isCached(String url) {
        // A partial ".download" file does not count.
        return getCacheFile(url).exists();
    }

    /**
     * @return the file the complete video is (or will be) kept in
     */
    public File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    /**
     * Downloads the start of a video in the background so that playing it starts quickly.
     *
     * @param percent share of the video to fetch, 0 to 1 (0.1 is the first tenth)
     */
    public void startPreLoadCache(String url, float percent) {
        // Nothing is preloaded without the server, for an empty address, for a complete video or
        // for a share of zero or less.
        if (!alive || TextUtils.isEmpty(url) || isCached(url) || percent <= 0) {
            return;
        }
        LogUtil.d(TAG, "preload " + percent + " of " + url);
        // Shares above 1 are capped at the whole video; the UrlCache keeps the largest share it
        // was ever given.
        getUrlCache(url).preload(Math.min(percent, 1f));
    }

    /**
     * Stops any download of the video and deletes what was cached of it.
     */
    public void clearCache(String url) {
        UrlCache urlCache;
        synchronized (urlCaches) {
            // Removed from the map first so a later request builds a fresh UrlCache instead of
            // finding the stopped one.
            urlCache = urlCaches.remove(url);
        }
        if (urlCache != null) {
            urlCache.stop();
        }
        File file = getCacheFile(url);
        File temp = new File(file.getPath() + TEMP_POSTFIX);
        // Non-short-circuit | so the temp file is deleted even when the complete file was.
        boolean deleted = file.delete() | temp.delete();
        LogUtil.i(TAG, "clearCache " + url + " deleted:" + deleted);
    }

    /**
     * @return the speed of the latest download from a source, in bytes per second
     */
    public long getNetSpeed() {
        return netSpeed;
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Stops the server, all downloads and all connections. Cached files stay.
     */
    public void shutdown() {
        LogUtil.i(TAG, "shutdown");
        // Cleared first so acceptClients ends quietly when closing the socket makes accept throw,
        // and so every UrlCache refuses further work.
        alive = false;
        closeQuietly(serverSocket);
        // shutdownNow interrupts client threads; a reader waiting in waitForChange then fails with
        // InterruptedIOException.
        clientPool.shutdownNow();
        synchronized (urlCaches) {
            for (UrlCache urlCache : urlCaches.values()) {
                urlCache.stop();
            }
            urlCaches.clear();
        }
        sourceInfoStorage.release();
    }

    private UrlCache getUrlCache(String url) {
        synchronized (urlCaches) {
            UrlCache urlCache = urlCaches.get(url);
            // A stale cache is replaced rather than reset; the new one reads file sizes and stored
            // info again in its constructor.
            if (urlCache == null || urlCache.isStale()) {
                urlCache = new UrlCache(url);
                urlCaches.put(url, urlCache);
            }
            return urlCache;
        }
    }

    private void touch(File file) {
        try {
            diskUsage.touch(file);
        } catch (IOException e) {
            LogUtil.w(TAG, "disk usage check failed for " + file, e);
        }
    }

    private void acceptClients() {
        while (alive) {
            try {
                // Each connection is handed off at once so a slow client never holds up accepting
                // the next one.
                final Socket socket = serverSocket.accept();
                clientPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleClient(socket);
                    }
                });
            } catch (IOException e) {
                // Once shutdown has closed the socket, accept failing is expected and not logged.
                if (alive) {
                    LogUtil.w(TAG, "accept failed", e);
                }
            } catch (RuntimeException e) {
                // The pool rejects work once shut down.
                LogUtil.w(TAG, "client not handled", e);
            }
        }
    }

    private void handleClient(Socket socket) {
        UrlCache urlCache = null;
        try {
            // Only the request line and headers are read; no request body is expected.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // A HEAD request gets the same headers as GET and no body.
            boolean headOnly = requestLine.startsWith("HEAD ");
            long rangeOffset = -1;
            String line;
            // Headers end at the first empty line. Only a Range header with a start is kept, the
            // last one winning, e.g. "Range: bytes=1000-" gives 1000.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE_HEADER.matcher(line);
                if (matcher.find() && !matcher.group(1).isEmpty()) {
                    rangeOffset = Long.parseLong(matcher.group(1));
                }
            }
            String[] parts = requestLine.split(" ");
            // The path needs the leading slash plus at least one character of encoded address.
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(socket.getOutputStream(), "HTTP/1.1 400 Bad Request");
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            urlCache = getUrlCache(url);
            // Counting a reader keeps the download from pausing at the preload share and keeps the
            // file open; the finally block balances it.
            urlCache.addClient();
            serve(urlCache, rangeOffset, headOnly, socket.getOutputStream());
        } catch (SocketException e) {
            // The player closed the connection, as it does on seek and release.
            LogUtil.d(TAG, "client closed: " + e.getMessage());
        } catch (IOException e) {
            LogUtil.w(TAG, "serving client failed", e);
        } finally {
            // Null when the request failed before a cache was found, in which case addClient never
            // ran.
            if (urlCache != null) {
                urlCache.removeClient();
            }
            closeQuietly(socket);
        }
    }

    /**
     * Sends a response with no body and closes; used only before any other header has been
     * written.
     */
    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write((status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.flush();
    }

    private void serve(UrlCache urlCache, long rangeOffset, boolean headOnly, OutputStream out)
            throws IOException {
        SourceInfo info;
        try {
            // Blocks until the download thread learns length and type, or throws once downloads
            // keep failing or the cache is stopped.
            info = urlCache.awaitSourceInfo();
        } catch (IOException e) {
            // Answer, so the player fails at once instead of retrying a dropped connection.
            writeStatus(out, "HTTP/1.1 502 Bad Gateway");
            throw e;
        }
        // rangeOffset -1 means no Range header, answered as 200 from byte 0.
        boolean partial = rangeOffset >= 0;
        long offset = Math.max(rangeOffset, 0);
        long length = info.length;
        if (length >= 0 && offset >= length && length > 0) {
            out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            return;
        }
        StringBuilder headers = new StringBuilder();
        headers.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        // With length -1 there is no Content-Length; Connection: close lets the end of the stream
        // mark the end of the body.
        if (length >= 0) {
            // E.g. offset 1000 of 5000 gives Content-Length 4000 and Content-Range bytes
            // 1000-4999/5000.
            headers.append("Content-Length: ").append(length - offset).append("\r\n");
            if (partial) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
        }
        if (!TextUtils.isEmpty(info.mime)) {
            headers.append("Content-Type: ").append(info.mime).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("UTF-8"));
        if (headOnly) {
            out.flush();
            return;
        }

        // E.g. length 10,000,000 and 1,000,000 cached give a barrier of 1,000,000 + 2,000,000 =
        // 3,000,000. Offset 2,500,000 waits for the cache, 3,500,000 streams from the source. An
        // unknown length always uses the cache.
        boolean useCache = length < 0 || offset <= urlCache.available() + length * NO_CACHE_BARRIER;
        if (useCache) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read blocks until bytes at the offset exist and gives -1 once the video is complete
            // and the offset reaches its end.
            while ((read = urlCache.read(offset, buffer)) != -1) {
                out.write(buffer, 0, read);
                offset += read;
            }
        } else {
            LogUtil.d(TAG, "offset " + offset + " far past cache, streaming from source");
            // Bytes sent this way are never written to the cache file.
            streamFromSource(urlCache.url, offset, out);
        }
        out.flush();
    }

    private void streamFromSource(String url, long offset, OutputStream out) throws IOException {
        HttpURLConnection connection = openSource(url, offset);
        InputStream in = null;
        try {
            int code = connection.getResponseCode();
            // Only 206 or 200 carry the body; any other status ends the request with an exception.
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                throw new IOException("source gave " + code + " for a range request");
            }
            in = connection.getInputStream();
            if (code == HttpURLConnection.HTTP_OK) {
                // The source ignored the range: read past the start.
                long toSkip = offset;
                while (toSkip > 0) {
                    long skipped = in.skip(toSkip);
                    // skip may return 0 before the end, so one byte is read to tell the end apart;
                    // a source ending before the offset sends no body.
                    if (skipped <= 0) {
                        if (in.read() == -1) {
                            return;
                        }
                        skipped = 1;
                    }
                    toSkip -= skipped;
                }
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(in);
            connection.disconnect();
        }
    }

    private HttpURLConnection openSource(String url, long offset) throws IOException {
        String current = url;
        for (int redirects = 0; ; redirects++) {
            // Redirects are followed here so the timeouts, Range and injected headers are set
            // again on each hop.
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // Lengths must count the bytes as stored, so no transparent decompression.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Extra headers are always asked for the original address, not the redirect target.
            Map<String, String> extraHeaders = headerInjector.addHeaders(url);
            if (extraHeaders != null) {
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            // getResponseCode sends the request, so every header must be set before it.
            int code = connection.getResponseCode();
            boolean redirect = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
            if (!redirect) {
                return connection;
            }
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (location == null || redirects >= MAX_REDIRECTS) {
                throw new IOException("bad redirect from " + current);
            }
            current = new URL(new URL(current), location).toString();
        }
    }

    /**
     * Gives the default for a missing or non-numeric value, so a malformed Content-Length reads as
     * unknown (-1).
     */
    private static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    /**
     * The cache of one address: the file being filled, the download thread filling it and the
     * clients reading it. All state is guarded by this object's lock; readers wait on it for bytes.
     */
    private final class UrlCache {
        final String url;
        private final File completeFile;
        private final File tempFile;
        /**
         * Opened by openFile only when needed and closed when no client reads and no download
         * runs; read-only on the complete file, read-write on the temp file.
         */
        private RandomAccessFile file;
        /**
         * Bytes written from the start of the file. The download always appends here and readers
         * never read past it.
         */
        private long available;
        /**
         * -1 while the total size is unknown.
         */
        private long length = -1;
        private String mime;
        /**
         * Set once length and type are settled, even when length stays -1; awaitSourceInfo waits
         * for it.
         */
        private boolean infoKnown;
        private boolean completed;
        /**
         * True while a download thread exists, which keeps it to one per cache.
         */
        private boolean downloading;
        private boolean stopped;
        /**
         * Downloads in a row that ended without writing a byte. At MAX_DOWNLOAD_FAILURES no new
         * download starts and waiting readers fail.
         */
        private int failures;
        private int clients;
        /**
         * Largest preload share asked for; a download with no readers pauses once it reaches this
         * share.
         */
        private float preloadPercent;

        UrlCache(String url) {
            this.url = url;
            this.completeFile = getCacheFile(url);
            this.tempFile = new File(completeFile.getPath() + TEMP_POSTFIX);
            this.completed = completeFile.exists();
            // A temp file left by an earlier run becomes the resume point; when neither file
            // exists, length() gives 0.
            this.available = completed ? completeFile.length() : tempFile.length();
            if (completed) {
                length = available;
            }
            // Stored info lets clients get headers without first contacting the source; a stored
            // length overrides the complete file's size.
            SourceInfo stored = sourceInfoStorage.get(url);
            if (stored != null) {
                mime = stored.mime;
                if (stored.length >= 0) {
                    length = stored.length;
                }
                infoKnown = true;
            } else if (completed) {
                infoKnown = true;
            }
        }

        synchronized void addClient() {
            clients++;
            if (!downloading) {
                // A new request gets a fresh chance even after failed downloads.
                failures = 0;
            }
        }

        synchronized void removeClient() {
            clients--;
            closeFileIfIdle();
        }

        /**
         * Whether the files changed under an idle cache (for example the app cleared the cache
         * directory), so it must be set up again from what is on disk.
         */
        synchronized boolean isStale() {
            if (clients > 0 || downloading) {
                return false;
            }
            // A complete cache is stale once its file is gone. A partial one is stale once the
            // temp file's size no longer matches the count, e.g. 0 after the directory was
            // emptied.
            return completed ? !completeFile.exists() : tempFile.length() != available;
        }

        synchronized long available() {
            return available;
        }

        synchronized void preload(float percent) {
            preloadPercent = Math.max(preloadPercent, percent);
            // E.g. length 1,000,000 and share 0.1 need 100,000 bytes; with 150,000 available no
            // download starts. With an unknown length it always starts.
            if (length > 0 && available >= length * preloadPercent) {
                return;
            }
            // An explicit preload gets a fresh chance even after failed downloads.
            failures = 0;
            ensureDownloading();
        }

        synchronized void stop() {
            stopped = true;
            closeQuietly(file);
            file = null;
            // Wakes readers in read or awaitSourceInfo, which then fail in checkUsable; the
            // download thread returns at its next chunk.
            notifyAll();
        }

        /**
         * Waits until the length and type of the video are known (or known to be unknown).
         */
        synchronized SourceInfo awaitSourceInfo() throws IOException {
            // Loops because wait also returns on timeout and on changes other than the info
            // arriving.
            while (!infoKnown) {
                checkUsable();
                ensureDownloading();
                waitForChange();
            }
            return new SourceInfo(url, length, mime);
        }

        /**
         * Reads cached bytes at the offset, waiting for the download when it has not got there.
         *
         * @return bytes read, or -1 at the end of the video
         */
        synchronized int read(long offset, byte[] buffer) throws IOException {
            // Waits while the offset lies past the written bytes and more can come; a complete
            // cache goes on to return -1.
            while (offset >= available && !completed) {
                checkUsable();
                ensureDownloading();
                waitForChange();
            }
            // Checked again so a stopped cache fails even when the bytes are already there.
            checkUsable();
            if (offset >= available) {
                return -1;
            }
            openFile();
            file.seek(offset);
            // Never reads past what was written, e.g. offset 900 with 1000 available gives at most
            // 100 bytes.
            return file.read(buffer, 0, (int) Math.min(buffer.length, available - offset));
        }

        private void checkUsable() throws IOException {
            if (stopped || !alive) {
                throw new InterruptedIOException("cache of " + url + " stopped");
            }
            // Failures end waiting only while no download runs, so a retry in progress keeps
            // readers waiting.
            if (failures >= MAX_DOWNLOAD_FAILURES && !downloading) {
                throw new IOException("download of " + url + " failed " + failures + " times");
            }
        }

        private void waitForChange() throws IOException {
            try {
                // The one-second timeout re-runs the loop conditions even when no notify arrives.
                wait(1000);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the pool thread still sees it.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted");
            }
        }

        private void ensureDownloading() {
            // Called with the lock held; downloading is set before the thread starts, so a second
            // caller cannot start another.
            if (downloading || completed || stopped || !alive || failures >= MAX_DOWNLOAD_FAILURES) {
                return;
            }
            downloading = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }, "video-proxy-download");
            thread.setDaemon(true);
            thread.start();
        }

        private void openFile() throws IOException {
            if (file == null) {
                // The file chosen depends on completed at opening time, which is why
                // finishDownload closes the temp handle before renaming.
                file = completed ? new RandomAccessFile(completeFile, "r") : new RandomAccessFile(tempFile, "rw");
            }
        }

        private void closeFileIfIdle() {
            // A running download counts as a user, so the file stays open while it writes.
            if (clients <= 0 && !downloading) {
                closeQuietly(file);
                file = null;
            }
        }

        /**
         * Whether the download may stop: nobody is reading and the preload share has been reached.
         */
        private boolean shouldPause() {
            if (clients > 0) {
                return false;
            }
            // E.g. length 2,000,000 and share 0.25 give 500,000; an unknown length with a share
            // gives 512 KiB. With no share the target is 0, so the download stops after the first
            // chunk written with no reader.
            long target = length > 0 ? (long) (length * preloadPercent)
                    : (preloadPercent > 0 ? UNKNOWN_LENGTH_PRELOAD_BYTES : 0);
            return available >= target;
        }

        private void download() {
            HttpURLConnection connection = null;
            InputStream in = null;
            boolean gotBytes = false;
            try {
                long offset;
                synchronized (this) {
                    // Resumes at the bytes already on disk; the network calls below run without
                    // the lock so readers are not held up.
                    offset = available;
                }
                connection = openSource(url, offset);
                int code = connection.getResponseCode();
                long contentLength = parseLong(connection.getHeaderField("Content-Length"), -1);
                long total;
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    Matcher matcher = CONTENT_RANGE_TOTAL.matcher(String.valueOf(connection.getHeaderField("Content-Range")));
                    // E.g. with no Content-Range total, offset 1000 and Content-Length 4000 give
                    // 5000.
                    total = matcher.find() ? Long.parseLong(matcher.group(1))
                            : (contentLength >= 0 ? offset + contentLength : -1);
                } else if (code == HttpURLConnection.HTTP_OK) {
                    total = contentLength;
                    if (offset > 0) {
                        // The source ignored the range: start the file again.
                        synchronized (this) {
                            openFile();
                            // Truncated and recounted under the lock so no reader is handed bytes
                            // past the new count.
                            file.setLength(0);
                            available = 0;
                        }
                    }
                } else if (code == 416 && offset > 0) {
                    // Nothing left past the offset: the temp file already holds everything.
                    total = offset;
                } else {
                    throw new IOException("source gave " + code + " for " + url);
                }
                synchronized (this) {
                    // Published before any body bytes so awaitSourceInfo returns and serve can
                    // send headers while the download goes on.
                    length = total;
                    String type = connection.getContentType();
                    if (type != null) {
                        mime = type;
                    }
                    infoKnown = true;
                    // Saved so a later UrlCache for the address knows length and type without
                    // connecting.
                    sourceInfoStorage.put(url, new SourceInfo(url, length, mime));
                    notifyAll();
                }
                // A 416 has no body; finishDownload then renames the temp file, which already
                // holds everything.
                if (code != 416) {
                    in = connection.getInputStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long startTime = SystemClock.elapsedRealtime();
                    long bytes = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        synchronized (this) {
                            if (stopped) {
                                // Stopped: returns without renaming, leaving the partial temp
                                // file.
                                return;
                            }
                            openFile();
                            // Seeks to available each time because readers share the handle and
                            // move its position.
                            file.seek(available);
                            file.write(buffer, 0, read);
                            available += read;
                            // Any written byte resets the count of failures.
                            failures = 0;
                            gotBytes = true;
                            notifyAll();
                            // A paused download leaves the temp file partial; the next reader or
                            // preload starts a new one from available.
                            if (shouldPause()) {
                                LogUtil.d(TAG, "download paused at " + available + " of " + length + " " + url);
                                return;
                            }
                        }
                        bytes += read;
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        if (elapsed >= 200) {
                            // Published once 200 ms have passed, e.g. 1,000,000 bytes in 500 ms
                            // give 2,000,000 bytes per second.
                            netSpeed = bytes * 1000 / elapsed;
                        }
                    }
                }
                finishDownload();
            } catch (IOException e) {
                LogUtil.w(TAG, "download of " + url + " failed", e);
                synchronized (this) {
                    if (!gotBytes) {
                        // Only a download that wrote nothing counts, so a connection dropping
                        // mid-video is retried however often it happens.
                        failures++;
                    }
                    if (!infoKnown && failures >= MAX_DOWNLOAD_FAILURES) {
                        // Let waiting clients give up.
                        notifyAll();
                    }
                }
            } finally {
                closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (this) {
                    // Cleared on every exit, including pause and stop, so ensureDownloading can
                    // start the next download; notifyAll wakes readers to start it or fail.
                    downloading = false;
                    closeFileIfIdle();
                    notifyAll();
                }
            }
        }

        private synchronized void finishDownload() throws IOException {
            if (stopped) {
                return;
            }
            if (length >= 0 && available < length) {
                // A source that ends early with a known length keeps the partial file; the catch
                // in download counts this as a failure only if no byte arrived.
                throw new IOException("source ended at " + available + " of " + length + " bytes");
            }
            // Closed so the next openFile opens the complete file read-only.
            closeQuietly(file);
            file = null;
            if (!tempFile.renameTo(completeFile)) {
                throw new IOException("cannot rename " + tempFile + " to " + completeFile);
            }
            completed = true;
            // With an unknown length, the final size becomes the length.
            length = available;
            sourceInfoStorage.put(url, new SourceInfo(url, length, mime));
            touch(completeFile);
            LogUtil.i(TAG, "cached " + length + " bytes of " + url);
            notifyAll();
        }
    }

    /**
     * Names a cache file after the MD5 of the address, keeping a short extension such as "mp4".
     */
    private static final class Md5FileNameGenerator implements FileNameGenerator {
        private static final int MAX_EXTENSION_LENGTH = 4;

        @Override
        public String generate(String url) {
            String extension = "";
            String path = Uri.parse(url).getPath();
            if (path != null) {
                int dot = path.lastIndexOf('.');
                int slash = path.lastIndexOf('/');
                // Takes 1 to 4 characters after the last dot of the last segment, e.g. /v/clip.MP4
                // gives .mp4. /v.d/clip, /v/clip.mpeg4 and a trailing dot give none.
                if (dot > slash && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH && dot < path.length() - 1) {
                    extension = "." + path.substring(dot + 1).toLowerCase(Locale.US);
                }
            }
            // The same address always maps to the same name; the query string is hashed but never
            // supplies the extension.
            return md5(url) + extension;
        }

        private static String md5(String text) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    // b & 0xff makes the byte unsigned so each gives two hex digits, 32 in all.
                    hex.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
