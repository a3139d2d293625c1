/*
 * Holds one HTTP header as a mutable name/value pair and converts it to and from a JSON object
 * under the keys "name" and "value".
 */
package com.amazon.uitoolkit.reactnative.stuctures;

import org.json.JSONException;
import org.json.JSONObject;

public class Header{
    private static final String NAME_KEY = "name";
    private static final String VALUE_KEY = "value";

    public String key;
    public String value;

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(NAME_KEY, key);
        json.put(VALUE_KEY, value);
        return json;
    }

    /**
     * Both keys must be present and non-null, or getString throws JSONException and no Header is
     * returned.
     */
    public static Header fromJSONObject(JSONObject json) throws JSONException {
        String hKey = json.getString(NAME_KEY);
        String hVal = json.getString(VALUE_KEY);
        Header h = new Header();
        h.key = hKey;
        h.value = hVal;
        return h;
    }

    public Header(String key, String val){
        this.key = key;
        this.value = val;
    }

    public Header(){

    }
}
