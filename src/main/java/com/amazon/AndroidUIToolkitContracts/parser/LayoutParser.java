/*
 * Starts a parse request for an activity and fragment from one of three layout sources: a byte
 * stream, a character reader or web request parameters.
 */
package com.amazon.AndroidUIToolkitContracts.parser;

import android.app.Activity;

import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.request.WebRequestParams;

import java.io.InputStream;
import java.io.Reader;

public interface LayoutParser {

  ParseRequest from(Activity activity, IToolkitFragment fragment,
                    InputStream jsonStream);

  ParseRequest from(Activity activity, IToolkitFragment fragment,
                    Reader jsonReader);

  ParseRequest from(Activity activity, IToolkitFragment fragment,
                    WebRequestParams params);
}
