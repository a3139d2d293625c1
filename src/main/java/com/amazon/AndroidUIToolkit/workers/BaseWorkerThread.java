package com.amazon.AndroidUIToolkit.workers;

/**
 * Base class for named worker threads.
 */
public abstract class BaseWorkerThread extends Thread {
  /**
   * The name is set after construction, so the thread is visible under the worker name in thread
   * dumps.
   */
  public BaseWorkerThread(final String workerName) {
    super();
    setName(workerName);
  }
}
