/*
 * Runs submitted runnables on a thread pool and counts them. process increments currentThreads;
 * the executor's afterExecute hook calls decrement as each task ends, which lowers currentThreads
 * and raises counter. So counter holds the number of finished tasks since the last resetCounter.
 */
package com.amazon.AndroidUIToolkit.threading;

import com.amazon.AndroidUIToolkit.counter.Countable;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *  SimplePool keeps a fixed pool of 2 threads with a bounded queue to run submitted tasks.
 */
public class SimplePool implements RunnableRunner, Countable {
    protected static final int MAX_QUEUED = 30;
    private static final boolean verbose = false;
    protected ThreadPoolExecutor threadPool = null;
    protected int numThreads = 2;
    protected int currentThreads =0;
    protected int counter =0;

    public SimplePool() {
        // Core and maximum size are equal, so the 5-second keep-alive never shrinks the pool. With
        // both threads busy and 30 tasks queued, the next submit is rejected and only logged.
        threadPool = new ThreadPoolExecutor(numThreads, numThreads, 5, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(MAX_QUEUED)) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                decrement();
            }
        };
    }

    public synchronized void process(Runnable task) {
        currentThreads++;
        try {
            threadPool.submit(task);
        } catch (RejectedExecutionException e) {
            Logs.a(getClass(), "Rejected execution exception occurred");
        }
    }

    protected synchronized void decrement()  {
        // Changed from the pool threads and the caller, under the pool's lock.
        currentThreads--;
        counter++;
    }

    public int getCounter () {
        return this.counter;
    }
    public void resetCounter () {
        this.counter = 0;
    }


}
