/*
 * Thread factory for the shared executor. Each thread is named with a counter that starts at 1 and
 * is incremented atomically, so names do not repeat.
 */
package com.solmera.framework;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);
    
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "GreenDroid thread #" + counter.getAndIncrement());
    }
}
