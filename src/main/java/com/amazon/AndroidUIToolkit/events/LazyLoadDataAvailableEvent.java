/*
 * Bundles a target fragment id, query parameters, base URL and load-more flag, set by the
 * constructor and kept in public fields that callers can still change.
 */
package com.amazon.AndroidUIToolkit.events;

import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;

public class LazyLoadDataAvailableEvent {
  public String targetFragmentId;
  public MapValue queryParams;
  public String baseUrl;
  public boolean loadMore;

  public LazyLoadDataAvailableEvent(String targetFragmentId, MapValue queryParams, String baseUrl, boolean loadMore) {
    this.targetFragmentId = targetFragmentId;
    this.queryParams = queryParams;
    this.baseUrl = baseUrl;
    this.loadMore = loadMore;
  }

}
