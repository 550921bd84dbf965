/*
 * Process-wide holder of three executors: a three-thread pool and a one-thread pool for downloads,
 * both with priority queues, and a one-thread pool for small jobs. The download pools wrap every
 * task in a PriorityTask, so the queue orders tasks by request priority, then sequence number,
 * then creation order. All threads run at background priority and end after 30 idle seconds.
 * shutDown lets queued work finish, and the next getInstance starts a fresh set.
 */
package com.brirevan.downloadlib.executor;

import android.os.Process;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.internal.DownloadRunnable;
import com.brirevan.log.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the library's executors. {@link #shutDown()} lets the current executors finish what they
 * hold and drops them; the next {@link #getInstance()} makes new ones.
 */
public final class Core {

    private static final String TAG = "downloadlib_Core";

    /**
     * Guarded by the class lock through the synchronized static methods.
     */
    private static Core instance;

    private final ExecutorSupplier executorSupplier = new ExecutorSupplier();

    private Core() {
    }

    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public static synchronized void shutDown() {
        if (instance != null) {
            // shutdown, not shutdownNow: tasks already queued still run, while new submissions to
            // these executors are rejected, so callers must fetch the executors again through
            // getInstance.
            instance.executorSupplier.shutDown();
            instance = null;
            LogUtil.d(TAG, "executors shut down");
        }
    }

    /**
     * The executors: parallel and serial download pools whose waiting tasks are ordered by
     * priority (highest first) and then by the request's sequence number (oldest first), and one
     * thread for small background jobs such as discarding a cancelled download's files.
     */
    public static final class ExecutorSupplier {

        private static final int PARALLEL_THREAD_COUNT = 3;
        private static final long KEEP_ALIVE_SECONDS = 30;

        private final ExecutorService downloadExecutor =
                new PriorityExecutor(PARALLEL_THREAD_COUNT, "downloadlib-parallel");
        private final ExecutorService serialDownloadExecutor =
                new PriorityExecutor(1, "downloadlib-serial");
        private final ExecutorService backgroundExecutor;

        private ExecutorSupplier() {
            // Core and maximum size of 1 with an unbounded queue, so jobs run one at a time in
            // arrival order.
            ThreadPoolExecutor background = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new BackgroundThreadFactory("downloadlib-background"));
            // Lets the only thread end when idle, so an unused library keeps no thread alive.
            background.allowCoreThreadTimeOut(true);
            backgroundExecutor = background;
        }

        /** Runs download mode 1 (parallel) requests. */
        public ExecutorService forDownloadTasks() {
            return downloadExecutor;
        }

        /** Runs download mode 2 (serial) requests one at a time. */
        public ExecutorService forSerialDownloadTasks() {
            return serialDownloadExecutor;
        }

        public ExecutorService forBackgroundTasks() {
            return backgroundExecutor;
        }

        private void shutDown() {
            downloadExecutor.shutdown();
            serialDownloadExecutor.shutdown();
            backgroundExecutor.shutdown();
        }
    }

    private static final class PriorityExecutor extends ThreadPoolExecutor {

        PriorityExecutor(int threads, String name) {
            // Core size equals maximum size, so with an unbounded queue extra tasks wait in the
            // queue and never start more threads.
            super(threads, threads, ExecutorSupplier.KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new BackgroundThreadFactory(name));
            allowCoreThreadTimeOut(true);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            // submit goes through these methods, so submitted tasks are already PriorityTasks and
            // execute passes them on unwrapped.
            return new PriorityTask<>(runnable, value);
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
            return new PriorityTask<>(callable);
        }

        @Override
        public void execute(Runnable command) {
            // The priority queue can only order comparable tasks.
            super.execute(command instanceof PriorityTask ? command
                    : new PriorityTask<Void>(command, null));
        }
    }

    private static final class PriorityTask<T> extends FutureTask<T>
            implements Comparable<PriorityTask<?>> {

        /**
         * Counter shared by all PriorityTasks; each task's creation number is the last
         * tie-breaker, so otherwise equal tasks run first in, first out.
         */
        private static final AtomicLong ORDER = new AtomicLong();

        private final Priority priority;
        private final long sequence;
        private final long order = ORDER.incrementAndGet();

        PriorityTask(Runnable runnable, T value) {
            super(runnable, value);
            if (runnable instanceof DownloadRunnable) {
                DownloadRunnable downloadRunnable = (DownloadRunnable) runnable;
                priority = downloadRunnable.getPriority() == null
                        ? Priority.MEDIUM : downloadRunnable.getPriority();
                sequence = downloadRunnable.getSequenceNumber();
            } else {
                priority = Priority.MEDIUM;
                // Tasks other than downloads sort after every download of the same priority.
                sequence = Long.MAX_VALUE;
            }
        }

        PriorityTask(Callable<T> callable) {
            super(callable);
            priority = Priority.MEDIUM;
            sequence = Long.MAX_VALUE;
        }

        @Override
        public int compareTo(PriorityTask<?> other) {
            if (priority != other.priority) {
                // Higher ordinal comes first: a HIGH task compared with a LOW one gives 0 - 2 =
                // -2, so the HIGH task is taken first.
                return other.priority.ordinal() - priority.ordinal();
            }
            if (sequence != other.sequence) {
                return sequence < other.sequence ? -1 : 1;
            }
            // Creation order breaks every remaining tie, so compareTo returns 0 only for the same
            // task.
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }

    private static final class BackgroundThreadFactory implements ThreadFactory {

        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        BackgroundThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set inside the new thread because setThreadPriority applies to the
                        // calling thread; if it fails, the failure is logged and the task still
                        // runs.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    } catch (Throwable t) {
                        LogUtil.w(TAG, "setThreadPriority fail", t);
                    }
                    runnable.run();
                }
            }, name + "-" + count.incrementAndGet());
            // Non-daemon threads; they end through the pools' idle timeout instead.
            thread.setDaemon(false);
            return thread;
        }
    }
}
