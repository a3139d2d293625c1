package com.amazon.ember.restaurant.merchant.util;

import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ThrottleUtil {

	private static final Map<String, Date> mLastThrottleEventMap = new HashMap<String, Date>();
	
	/**
	 * This returns true only when the last recorded event for this identifier is newer than the
	 * period. The first call for an identifier records the current time, so an immediate second
	 * call within the period is throttled.
	 */
	public static boolean throttle(String throttleIdentifier, long throttlePeriodInMilliseconds) {
		
		boolean shouldThrottleEvent = false;
		// This returns null for a null or empty identifier, which is never throttled, and for the
		// first call of an identifier, which is let through.
		Date lastTrottleEvent = validateLastThrottleEvent(throttleIdentifier);
		
		if (lastTrottleEvent != null) {
			Date currTime = new Date();
			long eventDiffInMilliseconds = currTime.getTime() - lastTrottleEvent.getTime();
		
			if (eventDiffInMilliseconds < throttlePeriodInMilliseconds) {
				shouldThrottleEvent = true;
			}
			
			// The timestamp only advances on events that are let through. Suppressed events do not
			// extend the window.
			if (!shouldThrottleEvent) {
				mLastThrottleEventMap.put(throttleIdentifier, currTime);
			}
		}
		
		return shouldThrottleEvent;
	}

	private static Date validateLastThrottleEvent(String eventName){
		
		// Confirm incoming string is valid

		Date event = null;

		if (!TextUtils.isEmpty(eventName)) {
			// Confirm there is a last event in map
			Date lastThrottleEvent = mLastThrottleEventMap.get(eventName);

			if (lastThrottleEvent != null) {
				event = lastThrottleEvent;
			} else {
				ALog.info(String.format("Throttle called with %s, which doesn't exist", eventName));
				// We have a valid event name we are not tracking, add to map for the future.
				mLastThrottleEventMap.put(eventName, new Date());
			}
		}

		return event;
	}
}
