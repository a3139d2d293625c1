/*
 * Receives a routes map and, on a shared background pool, saves it as UTF-8 JSON to the route
 * cache's storage file, then reloads the cache from that file. The save is skipped when the map's
 * etag matches the cached etag. After a reload, an optional callback runs. Any failure is logged
 * and dropped.
 */
package com.amazon.AndroidUIToolkitContracts.navigation;

import android.util.JsonWriter;
import android.util.Log;

import com.amazon.AndroidUIToolkit.threading.SingletonSimplePool;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * This processes the routes metadata and writes it locally.
 */
public class RoutesReceiver implements TypedReceiver<MapValue> {
  /**
   * Runs on the pool thread only after a write and reload succeed. It is null with the no-argument
   * constructor, and then nothing is notified.
   */
  private Runnable onReceivedNewRoutes;

  public RoutesReceiver() {}

  public RoutesReceiver(Runnable onReceivedNewRoutes) {
    this.onReceivedNewRoutes = onReceivedNewRoutes;
  }

  @Override
  public void receivedData(String dataSource, final MapValue object) {
    // The work is handed to the shared pool, so the calling thread does no file I/O.
    SingletonSimplePool.getInstance().process(new Runnable() {
      @Override
      public void run() {

          try {
            // no exceptions should be thrown in case of a failure
            RecordTime rt = new RecordTime();
            RouteCache rc = RouteCache.getInstance();
            String lastTag = rt.start("RoutesReceiver", Subtype.Data);

            // Equal etags mean the stored routes are current, so the file, the cache and the
            // callback are all left alone.
            if (object.getString("etag").equals(rc.getEtag())) {
              Logs.d(getClass(), "Not writing routes as etag is the same: " + object.getString("etag"));
            } else {

              File file = rc.getStoredLocation();

              FileOutputStream fos = new FileOutputStream(file);
              OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
              JsonWriter writer = new JsonWriter(osw);

              object.writeToStream(writer);

              writer.flush();
              fos.flush();
              // The writer is flushed before the stream so that its buffered characters reach the
              // file before it is closed and read back.
              fos.close();

              Logs.v(getClass(), "Wrote " + file.getAbsolutePath() + " : " + object.toString());

              // The cache is reloaded from the closed file on this thread, so the callback below
              // runs once the new routes are in place.
              rc.init(new FileInputStream(file));

              rt.stop(lastTag);

              if (onReceivedNewRoutes != null) {
                onReceivedNewRoutes.run();
              }
            }
          }
          catch (Exception ex) {
            // Any failure is logged and swallowed, so the callback does not run for that update.
            Log.e("AndroidUIToolkit", "", ex);
          }
      }
    });
  }
}
