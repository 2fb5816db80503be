/*
 * Application subclass that installs the crash handler at startup and creates a shared five-thread
 * executor and a bitmap cache on first request. It keeps weak references to MemoryTrimmable
 * objects registered through requestLogin, so that onLowMemory can call trim on those still alive.
 */
package com.solmera.framework;

import android.app.Application;

import com.solmera.framework.image.AppComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BaseApplication extends Application {

    private final static ThreadFactory threadFactory = new NamedThreadFactory();
    private AppComponent bitmapCache;

    private ArrayList<WeakReference<MemoryTrimmable>> listeners = new ArrayList<WeakReference<MemoryTrimmable>>();
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext());
    }

    /**
     * Retrieve an application-wide executor service.
     *
     * @return an executor service
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5, threadFactory);
        }
        return executor;
    }

    public AppComponent getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new AppComponent(this);
        }
        return bitmapCache;
    }

    /**
     * Listeners are held weakly, so a collected listener is dropped later; a null listener is
     * ignored.
     */
    public void requestLogin(MemoryTrimmable listener) {
        if (listener != null) {
            listeners.add(new WeakReference<MemoryTrimmable>(listener));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The index only advances after a trim. Removing a cleared reference shifts the next entry
        // into slot i, which must then be visited without skipping it.
        for (int i = 0; i < listeners.size(); ) {
            MemoryTrimmable listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.trim();
                i++;
            }
        }
    }

}
