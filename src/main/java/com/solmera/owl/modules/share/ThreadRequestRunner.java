/*
 * Runs every connection on a new daemon thread and names each thread with a running count.
 */
package com.solmera.owl.modules.share;

public class ThreadRequestRunner implements RequestRunner {
    
    private long requestCount;

    @Override
    public void execute(Runnable code) {
        ++requestCount;
        Thread t = new Thread(code);
        t.setDaemon(true);
        t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
        t.start();
    }

}
