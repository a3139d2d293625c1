/*
 * Callback contract that receives a ViewContext through its single method.
 */
package com.amazon.AndroidUIToolkitClient.metrics;

import com.amazon.AndroidUIToolkitContracts.components.ViewContext;

public interface OnViewContextReadyListener {

    void onViewContextReady(ViewContext viewContext);

}
