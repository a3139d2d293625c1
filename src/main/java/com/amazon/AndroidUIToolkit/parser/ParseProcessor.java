/*
 * Parses a toolkit response, an array whose elements are metadata, layout and data blocks, from a
 * stream, a reader or an HTTP GET, and hands each block to the matching processor. The factory
 * methods return Runnables that are themselves ParseProcessor subclasses. Running one calls
 * process, which calls setup to build the processors, reads the array, then signals COMPLETE to
 * the layout processor and runs the request's complete callback. The URL runnables first check the
 * network, run the GET and choose JSON or binary parsing from the Content-Type. The data-only
 * variant sends map contents straight to the data receiver instead of parsing blocks. Failures go
 * to the request's error sink rather than out of run.
 */
package com.amazon.AndroidUIToolkit.parser;

import android.content.Context;
import android.os.Handler;

import com.amazon.AndroidUIToolkit.counter.Countable;
import com.amazon.AndroidUIToolkit.network.NetworkDetector;
import com.amazon.AndroidUIToolkit.request.WebRequestParams;
import com.amazon.AndroidUIToolkit.serialization.BinaryParser;
import com.amazon.AndroidUIToolkit.serialization.JsonParser;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.DataPriority;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.parser.http.HttpConnectionWrapper;
import com.amazon.AndroidUIToolkitContracts.parser.http.HttpException;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a toolkit response (metadata, layout and data blocks) from a stream, a reader or a URL
 * and hands the blocks to the matching processors.
 */
class ParseProcessor implements Countable {

	/**
	 * Supplies the error sink, receivers, cancellation state and hooks that every step of the
	 * parse reads.
	 */
	protected final DefaultParseRequest parseRequest;
	protected final ErrorSink errorSink;
	/**
	 * Assigned by setup, so getCounter and resetCounter depend on a process call having run first.
	 */
	protected DataProcessor dataProcessor;
	private LayoutProcessor layoutProcessor;

	/**
	 * Delay before a click pixel is requested, in milliseconds (5 seconds).
	 */
	public static final int CLICKPIXEL_DELAY_MS = 5000;

	/**
	 * The runnable closes the stream when it finishes or fails.
	 */
	public static Runnable createJsonStreamRunnable(DefaultParseRequest parseState,
			InputStream stream) {
		return new StreamRunnable(parseState, stream, true);
	}

	public static Runnable createJsonReaderRunnable(DefaultParseRequest parseState, Reader reader) {
		return new ReaderRunnable(parseState, reader);
	}

	public static Runnable createUriRunnable(DefaultParseRequest parseRequest,
			WebRequestParams params) {
		return new UriRunnable(parseRequest, params);
	}

	/**
	 * The URL is fetched as data only; its body goes to the data receiver rather than through
	 * metadata and layout blocks.
	 */
	public static Runnable createUriDataRunnable(DefaultParseRequest parseState, URL url,
			String defaultDataSource, Class dataClass, URL fromUrl) {
		return new UriDataRunnable(parseState, url, defaultDataSource, dataClass, fromUrl);
	}

	protected ParseProcessor(DefaultParseRequest parseRequest) {
		this.parseRequest = parseRequest;
		errorSink = parseRequest.getErrorSink();
	}

	/**
	 * Builds new processors on every call and gives the data processor the layout processor, so
	 * data can reach the layout. The returned callback reads each top-level array element as an
	 * object through the block reader, which routes it by key. Cancellation is checked per
	 * element, so once the parse state is cancelled, later elements are not read into the
	 * processors.
	 */
	private ArrayReaderCallback setup() {
		MetaDataProcessor metadataProcessor = new MetaDataProcessor(parseRequest);
		layoutProcessor = new LayoutProcessor(parseRequest);
		dataProcessor = new DataProcessor(parseRequest.getDataReceiver(), layoutProcessor);

		final BlockReader blockReader = new BlockReader(parseRequest).add("metadata",
				metadataProcessor).add("layout", layoutProcessor).add("data", dataProcessor);

		return new ArrayReaderCallback() {
			@Override
			public void onRead(ValueType type, ReaderElement value) throws IOException {
				if (!parseRequest.getParseState().isCancelled()) value.readObject(blockReader);
			}
		};
	}

	protected void process(InputStream stream, boolean isJson) throws IOException {

		//Before we start processing we run the stream ready runnable
		//if there is one
		Runnable streamReady = parseRequest.getStreamReady();
		// The hook runs before any processor exists or any byte is parsed.
		if (streamReady != null) streamReady.run();

		ArrayReaderCallback callback = setup();
		if (isJson) {
			JsonParser.readArray(stream, callback);
		} else {
			BinaryParser.readArray(stream, callback);
		}

		// The tag count comes from the data processor built by setup.
		Logs.d(getClass(), "Processed " + getCounter() + " tags (TIME)");

		// Runs only after the whole array has been read. Layout gets COMPLETE before the complete
		// callback runs with null, and this also happens when the parse was cancelled part way.
		if (layoutProcessor != null) {
			Logs.d(getClass(), "ParseProcessor calling layoutProcessor.dataReceived(COMPLETE)");
			layoutProcessor.dataReceived(DataPriority.COMPLETE);
			parseRequest.getComplete().run(null);
		}

		// A failure to close is reported as a non-user error and not rethrown, so a finished parse
		// still counts as a success.
		try {
			stream.close();
		} catch (Exception ex) {
			errorSink.raise(getClass(), ex, ErrorCode.UNEXPECTED_NONUSER_EXCEPTION);
		}
	}

	/**
	 * Unlike the stream path, this does not run the stream-ready hook, and leaves closing the
	 * reader to the caller.
	 */
	protected void process(Reader reader) throws IOException {
		ArrayReaderCallback callback = setup();
		JsonParser.readArray(reader, callback);
		// Same completion order as the stream path: layout COMPLETE first, then the complete
		// callback.
		layoutProcessor.dataReceived(DataPriority.COMPLETE);
		parseRequest.getComplete().run(null);
	}

	@Override
	public int getCounter() {
		return dataProcessor.getCounter();
	}

	@Override
	public void resetCounter() {
		dataProcessor.resetCounter();
	}

	/**
	 * The only factory that creates this passes true, so it parses JSON.
	 */
	private static class StreamRunnable extends ParseProcessor implements Runnable {
		private final InputStream inputStream;
		private final boolean isJson;

		public StreamRunnable(DefaultParseRequest parseState, InputStream stream, boolean isJson) {
			super(parseState);
			inputStream = stream;
			this.isJson = isJson;
		}

		@Override
		public void run() {
			try {
				// stop is reached only when process and close succeed, so a failed parse records a
				// start with no stop.
				RecordTime recordTime = new RecordTime(parseRequest.getActivity());
				String atMs = recordTime.start("StreamRunnable", "run");
				// The stream is closed even when parsing throws; after a normal parse it was already
				// closed inside process, and closing again is harmless for standard streams.
				try {
					process(inputStream, isJson);
				} finally {
					inputStream.close();
				}
				recordTime.stop(atMs);
			} catch (Throwable ex) {
				errorSink.raise(getClass(), ex, ErrorCode.READING_BLOCK);
			}
		}
	}

	private static class ReaderRunnable extends ParseProcessor implements Runnable {
		private final Reader reader;

		public ReaderRunnable(DefaultParseRequest parseState, Reader reader) {
			super(parseState);
			this.reader = reader;
		}

		@Override
		public void run() {
			try {
				RecordTime recordTime = new RecordTime(parseRequest.getActivity());
				String atMs = recordTime.start("ReaderRunnable", "run");
				try {
					process(reader);
				} finally {
					reader.close();
				}
				recordTime.stop(atMs);
			} catch (Throwable ex) {
				errorSink.raise(getClass(), ex, ErrorCode.READING_BLOCK);
			}
		}
	}

	/**
	 * Shared network path: run fetches the URL and passes the buffered body to the subclass's
	 * process.
	 */
	private abstract static class UriCommonRunnable extends ParseProcessor implements Runnable {
		protected URL url;
		protected final URL fromUrl;
		/**
		 * The application context is shared by every instance; each request has its own handler,
		 * which reports to its own error sink.
		 */
		protected static Context applicationContext = null;
		/**
		 * One handler per instance, so each one reports network errors to its own request's error
		 * sink.
		 */
		protected TypedRunnable<Throwable> exceptionHandler = null;

		@Deprecated
		public UriCommonRunnable(DefaultParseRequest parseRequest, URL url, URL fromUrl) {
			super(parseRequest);
			if (exceptionHandler == null) {
				applicationContext = parseRequest.getActivity().getApplicationContext();
				exceptionHandler = new TypedRunnable<Throwable>() {
					@Override
					public void run(Throwable ex) {
						errorSink.raise(UriCommonRunnable.class, ex, ErrorCode.NETWORK_GENERAL);
					}
				};
			}

			this.url = url;
			this.fromUrl = fromUrl;
			this.parseRequest.getRequestInfo().setUrl(url.toString());
		}

		public UriCommonRunnable(DefaultParseRequest parseRequest, WebRequestParams params) {
			super(parseRequest);
			if (exceptionHandler == null) {
				applicationContext = parseRequest.getActivity().getApplicationContext();
				exceptionHandler = new TypedRunnable<Throwable>() {
					@Override
					public void run(Throwable ex) {
						errorSink.raise(UriCommonRunnable.class, ex, ErrorCode.NETWORK_GENERAL);
					}
				};
			}

			this.url = params.url;
			this.fromUrl = params.fromUrl;
			this.parseRequest.getRequestInfo().setUrl(params.url.toString());
		}

		protected abstract void process(HttpConnectionWrapper connection, InputStream stream,
				boolean isJson) throws IOException;

		@Override
		public void run() {
			// The wrapper is built before the network check, and its exception handler reports
			// failures as NETWORK_GENERAL.
			HttpConnectionWrapper connection = new HttpConnectionWrapper(applicationContext,
					exceptionHandler);
			// With no network the request ends with only a log line: no error is raised and the
			// complete callback never runs.
			if (!NetworkDetector.isNetworkUp(applicationContext, errorSink)) {
				Logs.d(getClass(), "No network. Skipping the native page request");
				return;
			}
			RecordTime recordTime = new RecordTime(applicationContext);
			String wrapperTag = recordTime.start(getClass().getSimpleName(), Subtype.Network,
					url.toString());
			try {
				Logs.d(getClass(), "Starting GET for url: " + url.toString());
				// Lets the request set up the connection before the GET is sent.
				parseRequest.configure(connection);
				int code = connection.executeGet(url, fromUrl).getResponseCode();
				// A status other than 200 is raised as an HttpException carrying the message and
				// code, and the body is not read.
				if (code != HttpURLConnection.HTTP_OK) {
					errorSink.raise(getClass(), new HttpException(connection.getResponseMessage(),
							code), ErrorCode.NETWORK_GENERAL);
				} else {
					String contentType = connection.getHeaderField("Content-Type");
					this.parseRequest.getRequestInfo().setCachedResponse(
							connection.isCachedResponse());
					// Only an exact match of the binary media type selects binary parsing. Any
					// other value, including a missing header (null) or the same type with a
					// parameter appended, is parsed as JSON.
					process(connection,
							new BufferedInputStream(connection.getInputStream()),
							!"application/vnd+amazon.uitoolkit+binary".equals(contentType));
					// For a cached response the timing segment is relabelled CachedNetwork before
					// it is stopped.
					if (connection.isCachedResponse()) {
						Logs.d(getClass(), "Cached response = " + connection.isCachedResponse());
						recordTime.updateSegment(wrapperTag, getClass().getSimpleName(),
								Subtype.CachedNetwork);
					}
					recordTime.stop(wrapperTag);
				}
			} catch (Throwable ex) {
				errorSink.raise(getClass(), ex, ErrorCode.NETWORK_GENERAL);
			} finally {
				try {
					// Runs on every path after the connection is created, including failed GETs
					// and parse errors.
					connection.disconnect();
				} catch (IOException ex) {
					errorSink.raise(getClass(), ex, ErrorCode.NETWORK_GENERAL);
				}
			}
		}
	}

	/**
	 * Parses the full block response and, for cached responses, registers a click-pixel receiver.
	 */
	private static class UriRunnable extends UriCommonRunnable {
		private WebRequestParams params;

		public UriRunnable(DefaultParseRequest parseRequest, WebRequestParams params) {
			super(parseRequest, params);
			this.params = params;
		}

		@Override
		protected void process(HttpConnectionWrapper connection, InputStream stream, boolean isJson)
				throws IOException {

			// for cached responses, add the receiver to respond to pixel clicks unless analytics are suppressed
			if (connection.isCachedResponse() && !params.suppressAnalytics) {
				Logs.d(getClass(), "Going to add click pixel receiver for " + url);
				// Registered before the body is parsed, so a clickPixelUri entry in this
				// response's metadata can reach it.
				parseRequest.addMetaDataListener("clickPixelUri", String.class, new
						ClickPixelReceiver());
			}

			process(stream, isJson);
		}


		private class ClickPixelReceiver implements TypedReceiver<String> {
			@Override
			public void receivedData(final String dataSource, final String object) {
				// The Handler binds to the looper of the thread delivering the metadata, and the
				// request is posted to run 5000 ms later on that thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final HttpConnectionWrapper connection = new HttpConnectionWrapper
								(applicationContext, exceptionHandler);
						if (NetworkDetector.isNetworkUp(applicationContext, errorSink)) {
							final String urlString = url.toString();
							try {
								// The metadata value is resolved against the page URL: a relative
								// path replaces the path part, and an absolute URL is used as is.
								URL finalUrl = new URL(url, object);
								Logs.d(getClass(), "Logging clickstream metric at " + finalUrl +
										", with dataSource:" + dataSource + ", fromUrl:" + fromUrl);

								// Asynchronous GET. Its completion callback raises any status
								// other than 200 as CLICKPIXEL_NETWORK_GENERAL, tagged with the
								// page URL.
								connection.noCache().executeGetAsync(finalUrl, fromUrl, new
										Runnable() {
									@Override
									public void run() {
										if (connection.getResponseCode() != HttpURLConnection
												.HTTP_OK) {
											errorSink.raise(getClass(), new HttpException(
															connection.getResponseMessage(),
															connection.getResponseCode()),
													ErrorCode.CLICKPIXEL_NETWORK_GENERAL,
													urlString);
										}
									}
								});
							} catch (IOException ex) {
								// A malformed pixel value is reported here too, because
								// MalformedURLException is an IOException.
								errorSink.raise(getClass(), ex,
										ErrorCode.CLICKPIXEL_NETWORK_GENERAL, urlString);
							}
						}
					}
				}, CLICKPIXEL_DELAY_MS);
			}
		}
	}

	/**
	 * Fetches data for one component or for many data sources without parsing layout blocks.
	 */
	private static class UriDataRunnable extends UriCommonRunnable {
		private final String defaultDataSource;
		private final Class dataClass;

		public UriDataRunnable(DefaultParseRequest parseRequest, URL url, String defaultDataSource,
				Class dataClass, URL fromUrl) {
			super(parseRequest, url, fromUrl);
			this.defaultDataSource = defaultDataSource;
			this.dataClass = dataClass;
		}

		public UriDataRunnable(DefaultParseRequest parseRequest, WebRequestParams params,
				String defaultDataSource, Class dataClass) {
			super(parseRequest, params);
			this.defaultDataSource = defaultDataSource;
			this.dataClass = dataClass;
		}

		@Override
		protected void process(HttpConnectionWrapper connection, InputStream stream, boolean isJson)
				throws IOException {
			// The whole body is read into one value before anything is delivered.
			Object data = isJson ? JsonParser.getValue(stream) : BinaryParser.getValue(stream);
			DataReceiver receiver = parseRequest.getDataReceiver();
			if (defaultDataSource != null) {
				// The body is {"<data source>": {"contents": <value>}}; the value must be of the
				// component's data class.
				Object contents = ((MapValue) data).getObject(defaultDataSource).getValue("contents");
				// A missing value or a value of the wrong class raises UNEXPECTED_DATA_TYPE, and
				// the receiver is not called.
				if (contents == null || !dataClass.isAssignableFrom(contents.getClass())) {
					errorSink.raise(getClass(), new Exception("Expected " + dataClass
							.getSimpleName() + " data from server"), ErrorCode
							.UNEXPECTED_DATA_TYPE);
				} else {
					receiver.receivedData(defaultDataSource, contents, parseRequest);
				}
			} else {
				// With no default source the body must be a map, and each of its keys is treated
				// as a data source.
				if (!MapValue.class.isAssignableFrom(data.getClass())) {
					errorSink.raise(getClass(), new Exception("Expected map data from server"),
							ErrorCode.UNEXPECTED_DATA_TYPE);
				} else {
					MapValue mapValue = ((MapValue) data);
					for (String key : mapValue.keySet()) {
						// A "$exception" string marks a failure for that key only: it is reported
						// with the key, and the other keys are still delivered.
						String exception = mapValue.getObject(key).getString("$exception");
						if (exception != null) {
							errorSink.raise(getClass(), ErrorCode.DATA_SERVER_EXCEPTION, key);
						} else {
							receiver.receivedData(key, mapValue.getObject(key)
									.getValue("contents"), parseRequest);
						}
					}
				}
			}
		}
	}
}
