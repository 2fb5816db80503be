/*
 * Names each download thread "DOWNLOAD #n", counting from 1; the atomic counter keeps numbers
 * unique when threads are created concurrently.
 */
package com.solmera.owl.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class DownloadThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "DOWNLOAD #" + threadNumber.getAndIncrement());
    }
}
