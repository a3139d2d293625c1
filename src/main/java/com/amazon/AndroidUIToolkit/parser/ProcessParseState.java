package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.parser.ParseState;

/**
 * A {@link com.amazon.AndroidUIToolkitContracts.parser.ParseState} that only tracks whether the
 * request has been cancelled.
 */
public class ProcessParseState implements ParseState {

	/**
	 * Never set back to true except by cancelRequest; reset lets the same state be reused for a
	 * new request.
	 */
	private boolean cancelled;

	public void start () {
		// no-op
	}

	/**
	 * Has no effect.
	 *
	 * @return This state.
	 *
	 * @deprecated
	 */
	@Deprecated
	public ParseState enableLogging(boolean log) { return this; }

	@Override
	public void cancelRequest() { cancelled = true; }

	public boolean isCancelled() { return cancelled; }

	/**
	 * Package-private so only the parser can clear a cancellation before reusing this state.
	 */
	void reset() { cancelled = false; }
}
