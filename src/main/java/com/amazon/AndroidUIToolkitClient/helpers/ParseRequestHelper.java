/*
 * Builds a ParseRequest from the toolkit's layout parser, picking the source by the request URI's
 * scheme. The scheme is upper-cased and matched against UriScheme.LoadMode. Asset, resource and
 * local-file loads open an InputStream and pass it to the parser. Url, http and https loads pass
 * WebRequestParams instead. Each stream loader uses only the URI's host as the name to open.
 */
package com.amazon.AndroidUIToolkitClient.helpers;

import android.app.Activity;
import android.net.Uri;

import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.request.GenericRequestParams;
import com.amazon.AndroidUIToolkit.request.WebRequestParams;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitClient.fragments.UIToolkitFragment;
import com.amazon.AndroidUIToolkitClient.structures.UriScheme;
import com.amazon.AndroidUIToolkitContracts.parser.LayoutParser;
import com.amazon.AndroidUIToolkitContracts.parser.ParseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ParseRequestHelper {

    /**
     * request itself must be non-null, because the null check below reads request.uri. A null
     * activity or URI raises the NullPointerException below.
     */
    public static ParseRequest getParseRequest(Activity activity, IToolkitFragment fragment, GenericRequestParams request)
            throws IOException, UnsupportedOperationException, NullPointerException {

        if (activity == null || request.uri == null) {
            throw new NullPointerException("Activity and Uri cannot be null");
        }

        ParseRequest parseRequest;
        LayoutParser parser = Toolkit.getInstance().getLayoutParser();
        UriScheme.LoadMode loadMode = UriScheme.LoadMode.valueOf(request.uri.getScheme().toUpperCase(Locale.US));
        switch (loadMode) {
            case ASSET:
                parseRequest = getAssetParseRequest(activity, fragment, request.uri, parser);
                break;
            case RESOURCE:
                parseRequest = getResourceParseRequest(activity, fragment, request.uri, parser);
                break;
            case LOCALFILE:
                parseRequest = getLocalFileResource(activity, fragment, request.uri, parser);
                break;
            case URL:
            case HTTP:
            case HTTPS:
                // Web loads give the parser the request parameters rather than an open stream.
                WebRequestParams webRequestParams = new WebRequestParams(request);
                parseRequest = getWebResourceParseRequest(activity, fragment, parser, webRequestParams);
                break;
            default:
                throw new UnsupportedOperationException("Invalid Load Mode");
        }

        return parseRequest;
    }

    private static ParseRequest getAssetParseRequest(Activity activity, IToolkitFragment fragment, Uri uri, LayoutParser parser) throws IOException {
        String whatToLoad = uri.getHost();
        // Asset names are relative to the assets root, so '/home.json' becomes 'home.json'.
        if (whatToLoad.startsWith("/")) {
            whatToLoad = whatToLoad.substring(1);
        }
        InputStream requestInputStream = activity.getAssets().open(whatToLoad);
        return parser.from(
                activity,
                fragment,
                requestInputStream);
    }

    private static ParseRequest getResourceParseRequest(Activity activity, IToolkitFragment fragment, Uri uri, LayoutParser parser) throws IOException {
        String whatToLoad = uri.getHost();
        // Per Class.getResourceAsStream, a name without a leading slash resolves relative to
        // UIToolkitFragment's package, and no match gives null.
        InputStream requestInputStream = UIToolkitFragment.class.getResourceAsStream(whatToLoad);
        return parser.from(
                activity,
                fragment,
                requestInputStream);
    }

    private static ParseRequest getLocalFileResource(Activity activity, IToolkitFragment fragment, Uri uri, LayoutParser parser) throws IOException {
        String whatToLoad = uri.getHost();
        // Opens the file from the app's private files directory; if it is missing, this throws
        // FileNotFoundException.
        InputStream requestInputStream = activity.openFileInput(whatToLoad);
        return parser.from(
                activity,
                fragment,
                requestInputStream);
    }

    private static ParseRequest getWebResourceParseRequest(Activity activity, IToolkitFragment fragment, LayoutParser parser, WebRequestParams webRequestParams) throws IOException {
        return parser.from(
                activity,
                fragment,
                webRequestParams);
    }
}
