package com.amazon.AndroidUIToolkitClient.contracts;

/** Hook that is notified once the first render has completed.
 *
 *
 */
public interface MeasureFirstRender {

    /** Called when the first render has completed.
     *
     */
    public void renderComplete();
}
