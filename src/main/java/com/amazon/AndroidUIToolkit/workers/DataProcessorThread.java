package com.amazon.AndroidUIToolkit.workers;

import android.os.Handler;
import android.os.Looper;

import com.amazon.AndroidUIToolkit.threading.RunnableRunner;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.util.concurrent.CountDownLatch;

/**
 * A process that handles operations on data that need to happen asynchronously
 */
@Deprecated
public final class DataProcessorThread extends Thread implements RunnableRunner {
    private Handler mHandler;
    private boolean isStarted = false;
    private static DataProcessorThread instance = null;
    private CountDownLatch startSignal;

    private DataProcessorThread() {
        super("DataProcessorThread");
    }

    /**
     * Only the first call starts the thread; the latch is what callers wait on until process may
     * be used.
     */
    public void startThread(CountDownLatch startSignal) {
        // A thread already started is not started again, even before it has run.
        if (!isStarted && getState() == State.NEW) {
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
            // The thread counts as started only when a latch was given; with a null latch process
            // keeps throwing.
            isStarted = true;
            startSignal.countDown();
        }
        Looper.loop();
    }

    @Override
    public synchronized void process(Runnable runnable) {
        // Logging runs before the started check, so a call made too early is still logged before
        // it throws.
        Logs.v(this.getClass(), this.toString() + " post runnable " + runnable.toString());
        if(!isStarted)
            throw new RuntimeException("Thread - " + this.getName() + "is not yet initialized by UIToolkit");
        mHandler.post(runnable);
    }

    public void exit() {
        // Pending runnables are dropped when the looper quits; the singleton is not cleared, so
        // get keeps returning the exited thread.
        mHandler.getLooper().quit();
    }

    /**
     *
     * @return The <code>DataProcessorThread</code>, or instantiates if not present
     */
    public static synchronized DataProcessorThread get() {
        // Lazy singleton; synchronized so concurrent callers share one instance.
        if (instance == null)
            instance = new DataProcessorThread();
        return instance;
    }

}
