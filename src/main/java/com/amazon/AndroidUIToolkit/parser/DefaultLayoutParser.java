/*
 * Gives out one lazily created parser that builds a DefaultParseRequest from web request
 * parameters, a JSON stream or a JSON reader, tied to the given activity and fragment. Each
 * request gets the SharedParseState singleton.
 */
package com.amazon.AndroidUIToolkit.parser;

import android.app.Activity;

import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.request.WebRequestParams;
import com.amazon.AndroidUIToolkitContracts.parser.LayoutParser;
import com.amazon.AndroidUIToolkitContracts.parser.ParseRequest;

import java.io.InputStream;
import java.io.Reader;

/**
 * Singleton LayoutParser that creates DefaultParseRequest instances.
 */
public final class DefaultLayoutParser implements LayoutParser {

    private static DefaultLayoutParser instance;

    private DefaultLayoutParser(){}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DefaultLayoutParser getInstance(){
        if(instance == null){
            instance = new DefaultLayoutParser();
        }

        return instance;
    }

	@Override
	@Deprecated
	public ParseRequest from(Activity activity, IToolkitFragment fragment, WebRequestParams params){
		// The same shared parse state object is passed to every request, in each of these methods.
		return new DefaultParseRequest(activity, fragment, params, SharedParseState.getInstance());
	}

    @Override
    public ParseRequest from(Activity activity, IToolkitFragment fragment, InputStream jsonStream) {
        return new DefaultParseRequest(activity, fragment, jsonStream, SharedParseState.getInstance());
    }

    @Override
    public ParseRequest from(Activity activity, IToolkitFragment fragment, Reader jsonReader) {
        return new DefaultParseRequest(activity, fragment, jsonReader, SharedParseState.getInstance());
    }
}
