/*
 * Runs one background thread with its own Looper, on which posted runnables run one at a time. get
 * lazily creates the single shared instance, and startThread starts it with a latch that run
 * counts down only after the Handler exists. process posts work right away or after a delay, and
 * both overloads refuse work until run has set isStarted. exit quits the looper.
 */
package com.amazon.AndroidUIToolkit.workers;

import android.os.Handler;
import android.os.Looper;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.util.concurrent.CountDownLatch;

public final class RequestProcessorThread extends Thread {
    private Handler mHandler;
    private boolean isStarted = false;
    private static RequestProcessorThread instance = null;
    private CountDownLatch startSignal;

    private RequestProcessorThread() {
        super("RequestProcessorThread");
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
            isStarted = true;
            startSignal.countDown();
        }
        Looper.loop();
    }

    public synchronized void process(Runnable runnable) {
        Logs.v(this.getClass(), this.toString() + " post runnable " + runnable.toString());
        // Delegates with a zero delay, so both overloads share the started check.
        process(runnable, 0);
    }

    public synchronized void process(Runnable runnable, final long delayInMilliSeconds) {
        if(!isStarted)
            throw new RuntimeException("Thread - " + this.getName() + "is not yet initialized by UIToolkit");
        // A delay of zero or below posts immediately; for example, 500 schedules the runnable half
        // a second later on this thread's looper.
        if (delayInMilliSeconds > 0) {
            mHandler.postDelayed(runnable, delayInMilliSeconds);
        }
        else {
            mHandler.post(runnable);
        }
    }

    public void exit() {
        mHandler.getLooper().quit();
    }

    public static synchronized RequestProcessorThread get() {
        if (instance == null) {
            instance = new RequestProcessorThread();
        }
        return instance;

    }

}
