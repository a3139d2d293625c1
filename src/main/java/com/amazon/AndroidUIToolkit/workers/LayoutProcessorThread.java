/*
 * Runs one background thread with its own Looper, on which posted runnables run one at a time in
 * posting order. get lazily creates the single shared instance, and startThread starts it with a
 * latch. run prepares the Looper, creates the Handler and then counts the latch down, so a caller
 * awaiting it knows process can post. process refuses work until then, and exit quits the looper.
 */
package com.amazon.AndroidUIToolkit.workers;

import android.os.Handler;
import android.os.Looper;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.util.concurrent.CountDownLatch;

public final class LayoutProcessorThread extends Thread {
    private Handler mHandler;
    private boolean isStarted = false;
    private static LayoutProcessorThread instance = null;
    private CountDownLatch startSignal;

    private LayoutProcessorThread() {
        super("LayoutProcessorThread");
    }

    public void startThread(CountDownLatch startSignal) {
        if (!isStarted) {
            this.startSignal = startSignal;
            start();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler();
        // signal readiness only once the handler exists
        if(startSignal != null) {
            // Set before countDown, so a thread woken by the latch sees the flag as true and
            // process accepts work.
            isStarted = true;
            startSignal.countDown();
        }
        Looper.loop();
    }

    public synchronized void process(Runnable runnable) {
        Logs.v(this.getClass(), this.toString() + " post runnable " + runnable.toString());
        if(!isStarted)
            throw new RuntimeException("Thread - " + this.getName() + "is not yet initialized by UIToolkit");
        mHandler.post(runnable);
    }

    public void exit() {
        mHandler.getLooper().quit();
    }

    public static synchronized LayoutProcessorThread get() {
        if (instance == null) {
            instance = new LayoutProcessorThread();
        }
        return instance;
    }

}
