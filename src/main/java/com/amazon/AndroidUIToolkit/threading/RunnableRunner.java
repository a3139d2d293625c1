package com.amazon.AndroidUIToolkit.threading;

/** Common interface for entities which can process runnables */
public interface RunnableRunner {
    /**
     * Each task is handed off to run, usually on another thread; the caller does not wait for it.
     */
    public void process(Runnable task);
}
