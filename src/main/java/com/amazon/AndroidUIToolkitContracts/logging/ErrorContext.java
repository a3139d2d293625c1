/*
 * Lets an error handler read the current activity and stop later handlers.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

import android.app.Activity;

public interface ErrorContext {
    void cancelPropagation();

    Activity getActivity();
}
