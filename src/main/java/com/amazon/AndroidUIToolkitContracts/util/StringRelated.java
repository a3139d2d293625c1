package com.amazon.AndroidUIToolkitContracts.util;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers.
 */
public class StringRelated {

    /**
     * Reads the whole stream as UTF-8 JSON; the caller closes the stream.
     */
    public static JSONObject getJSONObject(InputStream stream) throws IOException, JSONException {
        // The whole stream is buffered in memory. Invalid JSON throws JSONException; a read
        // failure throws IOException.
        return new JSONObject(new String(ByteStreams.toByteArray(stream), Charsets.UTF_8));
    }
}
