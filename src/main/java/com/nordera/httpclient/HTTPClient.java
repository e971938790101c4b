package com.nordera.httpclient;

import android.os.Handler;
import android.os.Looper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds HTTP tasks and runs them off the main thread; the tasks report to their {@link Callback}
 * on the main thread.
 */
public final class HTTPClient {

    /**
     * Runs the enqueued tasks in the background.<br>
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Only static members; this class is not meant to be instantiated.
     */
    private HTTPClient() {
    }

    /**
     * To create a task for an HTTP call.
     *
     * @param url      url to identify the target resource on a server.
     * @param header   the HTTP headers to send.
     * @param method   the HTTP method; POST is the one supported.
     * @param body     the HTTP message body.
     * @param callback the callback for the completed task.
     * @return the task, to be given to {@link #enqueue(Runnable)}.
     */
    public static Runnable request(String url, Map<String, String> header, String method, String body, final Callback callback) {
        // Any method other than POST, in any letter case, fails here when the task is built, not
        // when it runs. A null method fails too.
        if (!"POST".equalsIgnoreCase(method)) {
            throw new IllegalArgumentException("Unsupported HTTP method: " + method);
        }
        try {
            return new PostTask(new URL(url), header, body, callback);
        } catch (final MalformedURLException exception) {
            // A malformed url does not throw. The returned task reports the URL's error message to
            // the callback on the main thread, or does nothing if the callback is null.
            return new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onConnectionNotEstablished(exception.getMessage());
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * To run a task from {@link #request} in the background.
     *
     * @param task the task to run.
     */
    public static void enqueue(Runnable task) {
        // With a cached pool each task starts at once on an idle or new thread. Tasks do not wait
        // behind each other and may finish in any order.
        executor.execute(task);
    }

    /**
     * @return a {@link Handler} that runs its messages on the main thread.
     */
    public static Handler getMainThreadHandler() {
        // A new Handler is made on each call, and all of them post to the same main looper.
        return new Handler(Looper.getMainLooper());
    }
}
