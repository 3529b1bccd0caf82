/*
 * Subclasses supply loadDrawable, which runs on a fixed pool of worker threads. Results are cached
 * by key in an LruCache and handed back through a Handler on the main looper. load answers
 * straight from the cache when it can, and otherwise shows the placeholder until the worker's
 * result is posted. isCanceled is checked both before loading and before delivery, so a subclass
 * that overrides it can drop pending work.
 */
package com.lanvavik.theme.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads drawables on worker threads and sets them on image views on the main thread. The view's
 * tag holds the key it was last handed, so a late result never replaces a newer one.
 */
public abstract class AsyncImageLoader<T> {

    private final ExecutorService workers;
    private final Drawable loadingDrawable;
    private final LruCache<T, Drawable> cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(final String threadName, int threadCount, Drawable loadingDrawable,
            int cacheSize) {
        workers = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, threadName);
                // Daemon threads do not keep the process's JVM running once every non-daemon
                // thread has ended.
                thread.setDaemon(true);
                return thread;
            }
        });
        this.loadingDrawable = loadingDrawable;
        // The default sizeOf of LruCache counts each entry as 1, so cacheSize is a number of
        // drawables, not bytes.
        cache = new LruCache<T, Drawable>(cacheSize);
    }

    protected abstract Drawable loadDrawable(T key);

    public boolean isCanceled() {
        return false;
    }

    public void load(final T key, final ImageView view) {
        view.setTag(key);
        Drawable kept = cache.get(key);
        if (kept != null) {
            view.setImageDrawable(kept);
            return;
        }
        view.setImageDrawable(loadingDrawable);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                if (isCanceled()) {
                    return;
                }
                final Drawable drawable = loadDrawable(key);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable == null || isCanceled()) {
                            return;
                        }
                        // The result is cached even when the view has since been handed another
                        // key, so a later load of this key hits the cache. A null result is not
                        // cached and is loaded again next time.
                        cache.put(key, drawable);
                        if (key.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }
}
