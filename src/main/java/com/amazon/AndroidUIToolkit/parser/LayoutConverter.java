package com.amazon.AndroidUIToolkit.parser;

import android.content.Context;
import android.view.View;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentInit;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;

import java.util.concurrent.CountDownLatch;

/**
 * A Runnable which creates the view of the root Component and notifies the
 * componentViewReady callback on the UI thread once the required data has arrived.
 */
class LayoutConverter implements Runnable {
  private final String tag = "AndroidUIToolkit.LC";
  /**
   * Released after view creation whether it succeeded or failed, so a COMPLETE waiter never blocks
   * forever.
   */
  private final CountDownLatch latch = new CountDownLatch(1);
  private View result;
  private final Context context;
  private final TypedRunnable<ComponentViewReady> componentViewReady;
  private final DefaultParseRequest parseRequest;
  private boolean notified = false;
  private int dataReceived = 0;
  /**
   * Minimum priority value that must be received before the callback fires.
   */
  private int dataCutoff;
  private final Component root;
  private RecordTime rt = new RecordTime();

  public LayoutConverter(Component root,
                         Context context,
                         TypedRunnable<ComponentViewReady> componentViewReady,
                         DefaultParseRequest parseRequest) {
    this.root = root;
    this.context = context;
    this.componentViewReady = componentViewReady;
    this.parseRequest = parseRequest;
    dataCutoff = parseRequest.getViewPriority().getValue();
  }

  @Override
  public void run() {
    try {

      if (root == null) {
        throw new IllegalStateException("root was null; this is not allowed");
      }

      ComponentInit init = root.getInitializer();
      result = init.createView(parseRequest.createViewContext(), parseRequest.getGlobalSavedInstanceState(), null);
    } catch (Throwable e) {
      // On failure result stays null, so notifyIfReady can never fire for this converter.
      parseRequest.getErrorSink().raise(getClass(), e, ErrorCode.CREATING_LAYOUT);
      return;
    } finally {
      latch.countDown();
    }

    // Called after the view exists, in case enough data arrived before it did.
    notifyIfReady();
  }

  public void dataReceived(DataPriority priority) {
    // Holds the latest priority rather than the maximum, so a lower one arriving later lowers it
    // again.
    dataReceived = priority.getValue();

    // If they want all of the data, we want to wait until the document is finished
    // so in the case of a slow network connection they don't get the reloading
    // effect of objects being drawn into place as the data fills in.
    if (priority == DataPriority.COMPLETE) {
      try {
        // COMPLETE waits for view creation to finish, so notification cannot happen before the
        // view exists.
        latch.await();
      } catch (InterruptedException e) {
        parseRequest.getErrorSink().raise(getClass(), e, ErrorCode.CREATING_LAYOUT);
      }
    }

    notifyIfReady();
  }

  /**
   * Synchronized because both run() and data arrival call it; the notified flag makes the callback
   * fire at most once.
   */
  private synchronized void notifyIfReady() {
    // Cancellation suppresses notification; a null callback, as in a view recreation, never
    // notifies.
    if (componentViewReady != null && !parseRequest.getParseState().isCancelled()) {
      final ComponentViewReady viewReady = parseRequest.createViewReady(root);
      if (!notified && result != null && dataReceived >= dataCutoff) {
        notified = true;
        parseRequest.executeUI(new Runnable() {
          @Override
          public void run() {
            componentViewReady.run(viewReady);
          }
        });
      }
    }
  }
}
