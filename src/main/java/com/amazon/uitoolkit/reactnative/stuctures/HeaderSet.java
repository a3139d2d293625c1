/*
 * Keeps an ordered list of headers that is built from a React Native map or from a JSON array. It
 * serializes the list back to JSON and copies every entry onto an OkHttp request builder. It can
 * also append matching curl -H flags to a command being assembled. Insertion order is kept in
 * every output, and entries with the same name stay separate.
 */
package com.amazon.uitoolkit.reactnative.stuctures;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public class HeaderSet implements Iterable<Header> {
    private ArrayList<Header> headers = new ArrayList<Header>();

    public JSONArray toJSONArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i=0; i<headers.size(); i++){
            array.put(headers.get(i).toJSONObject());
        }
        return array;
    }

    /**
     * Only String values become headers; numbers, booleans, maps, arrays and nulls are skipped
     * without error. Entry order follows the map's key iterator.
     */
    public static HeaderSet fromReadableMap(ReadableMap map){
        HeaderSet set = new HeaderSet();
        ReadableMapKeySetIterator it = map.keySetIterator();

        while (it.hasNextKey()){
            String key = it.nextKey();
            switch (map.getType(key)){
                case String:
                    String val = map.getString(key);
                    Header h = new Header(key, val);
                    set.headers.add(h);
                    break;
            }
        }
        return set;
    }

    public static HeaderSet fromJSONArray(JSONArray array) throws JSONException {
        HeaderSet hs = new HeaderSet();
        for (int i=0; i<array.length(); i++){
            // Any malformed element throws JSONException and the partly filled set is discarded.
            Header h = Header.fromJSONObject(array.getJSONObject(i));
            hs.headers.add(h);
        }
        return hs;
    }

    public void decorateBuilder(Request.Builder builder){
        for (int i=0; i<headers.size(); i++){
            Header h = headers.get(i);
            // addHeader appends rather than replaces, so a name the builder already has is sent
            // twice.
            builder.addHeader(h.key, h.value);
        }
    }

    /**
     * Adds the same headers as the one-argument version and also builds the curl flags. For
     * example, key Accept with value x appends ' -H "Accept:x" ' to curlCommand.
     */
    public void decorateBuilder(Request.Builder builder, StringBuilder curlCommand){
        for (int i=0; i<headers.size(); i++){
            Header h = headers.get(i);
            builder.addHeader(h.key, h.value);
            curlCommand.append(String.format(" -H \"%s:%s\" ", h.key, h.value));
        }
    }

    @Override
    public Iterator<Header> iterator() {
        return headers.iterator();
    }
}
