package com.amazon.AndroidUIToolkitContracts.navigation;

import android.net.Uri;

/**
 * Converts the 'Uri' of a row to a rest resource URL
 * that can be used to access information about the row.
 */
public interface UriToUrl {
  /**
   * Get the url of a row based on it's Uri; Null if not supported
   * @param uri
   *          the row uri to fetch url for
   * @return
   *          the url representation of the row, null if no url available
   */
  String getUrl(Uri uri);
}
