/*
 * Holds process-wide request settings shared by all parses: metadata listeners, headers, user
 * agent, cookies with their collectors, and JavaScript interfaces, plus a static Otto bus for
 * events. Callers obtain the single instance through getInstance. Error handlers are not stored
 * here but forwarded to ErrorDispatcher. Getters hand back the live collections, so changes made
 * through them affect every later request.
 */
package com.amazon.AndroidUIToolkit.parser;

import android.support.v4.util.Pair;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorDispatcher;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorFilter;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorHandler;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.request.CookieCollector;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedParseState {
	private static final SharedParseState singleton = new SharedParseState();
	private final LocalMetaDataReceiver metaDataListeners =
			new LocalMetaDataReceiver();
	private final ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
	private String userAgent;
	private final Map<String, String> cookieStrings = new HashMap<String, String>();
	private final List<TypedRunnable<CookieCollector>> cookieCallbacks = new ArrayList<TypedRunnable<CookieCollector>>();
	private HashMap<String, Object> javascriptInterfaces = new HashMap<String, Object>();
	/**
	 * ThreadEnforcer.ANY lets events be posted and objects registered from any thread.
	 */
	private static Bus sharedBus = new Bus(ThreadEnforcer.ANY);

	public <T> void addSharedMetaDataListener(String uri, Class<T> type, TypedReceiver<T> receiver) {
		metaDataListeners.addListener(uri, type, receiver);
	}

	public void addSharedErrorHandler(ErrorFilter filter, ErrorHandler handler) {
		ErrorDispatcher.addHandler(filter, handler);
	}

	/**
	 * Registration failures, such as bad subscriber methods, are logged through logOfLastResort
	 * and not thrown to the caller.
	 */
	public void registerOnSharedBus(Object object){
		try {
			sharedBus.register(object);
		} catch (Exception ex) {
			Toolkit.getInstance().logOfLastResort(new ErrorModel(getClass(), ErrorCode
					.OTTO_BUS_REG_DEREG_ERROR));
		}
	}

	public void unregisterFromSharedBus(Object object){
		try {
			sharedBus.unregister(object);
		} catch (Exception ex) {
			Toolkit.getInstance().logOfLastResort(new ErrorModel(getClass(), ErrorCode
					.OTTO_BUS_REG_DEREG_ERROR));
		}
	}

	public void postEvent(Object o) {
		sharedBus.post(o);
	}

	public void addSharedErrorHandler(ErrorHandler handler) {
		ErrorDispatcher.addHandler(handler);
	}

	public void addHeader(String name, String value) {
		headers.add(Pair.create(name, value));
	}

	public void replaceHeader(String name, String value) {
		// Removes every header with this name; the decrement repeats the index after the list
		// shifts. For example, [A, B, A] with A replaced becomes [B] and then [B, A'], so the new
		// value always ends up last.
		for (int i = 0; i < headers.size(); ++i) {
			if (headers.get(i).first.equals(name)) {
				headers.remove(i);
				Logs.d(getClass(), "Replacing header with name " + name + " at index " + i);
				i--;
			}
		}
		addHeader(name, value);
	}

	public void setUserAgent(String userAgent) { this.userAgent = userAgent; }

	public void addCookie(String name, String value) {
		cookieStrings.put(name, value);
		cookieCallbacks.remove(name);
	}

	public void addCookieCollector(TypedRunnable<CookieCollector> callback) {
		cookieCallbacks.add(callback);
	}

	public static SharedParseState getInstance() { return singleton; }

	public LocalMetaDataReceiver getMetaDataListeners() { return metaDataListeners; }

	public ArrayList<Pair<String, String>> getHeaders() { return headers; }

	public String getUserAgent() { return userAgent; }

	/**
	 * With no collectors this returns the stored map itself. Otherwise each call builds a fresh
	 * copy and lets every collector add to it, so collector cookies are never written back to the
	 * stored cookies.
	 */
	public Map<String, String> getCookies() {
		if (cookieCallbacks.size() == 0) return cookieStrings;
		HashMap<String, String> map = new HashMap<String, String>();
		map.putAll(cookieStrings);
		LocalCookieCollector collector = new LocalCookieCollector(map);
		for (TypedRunnable<CookieCollector> e : cookieCallbacks) e.run(collector);
		return map;
	}

	private static class LocalCookieCollector implements CookieCollector {

		/**
		 * The map being filled by one getCookies call; addCookie returns this so calls can be
		 * chained.
		 */
		private final HashMap<String, String> map;

		public LocalCookieCollector(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		public CookieCollector addCookie(String name, String value) {
			map.put(name, value);
			return this;
		}
	}

	public void addJavascriptInterface(Object object, String name) {
		// Keyed by name, so adding a second object under the same name replaces the first.
		javascriptInterfaces.put(name, object);
	}

	public Map<String, Object> getJavascriptInterfaces() { return javascriptInterfaces; }
}
