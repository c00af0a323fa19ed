package com.dalvevio.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 回调执行的线程。On Android the runnables are posted to the main looper, so response callbacks run
 * on the UI thread; without an Android main looper (a plain Java program) they run one at a time on
 * a single background (daemon) thread.
 */
public class Platform {
    private static final Platform PLATFORM = findPlatform();

    private final Executor executor;

    private Platform(Executor executor) {
        this.executor = executor;
    }

    public static Platform get() {
        return PLATFORM;
    }

    private static Platform findPlatform() {
        // Outside Android the Looper call may throw or give null; both fall through to the
        // background thread below.
        try {
            final Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                final Handler handler = new Handler(mainLooper);
                return new Platform(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // post queues the runnable, so it runs later even when execute is called
                        // on the main thread.
                        handler.post(runnable);
                    }
                });
            }
        } catch (Throwable e) {
            // no Android runtime
        }
        // One thread keeps callbacks in the order given, as the main looper does.
        ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Platform-callback");
                // Daemon, so it does not keep the program alive; callbacks still queued at exit do
                // not run.
                thread.setDaemon(true);
                return thread;
            }
        });
        return new Platform(service);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
