package com.amazon.AndroidUIToolkit.events;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Event class to help parse event names
 */
public class UIEvent {
  public MotionEvent motionEvent;
  public View hitTarget;
  public String eventSignature;
  public String eventKey;
  private Map<String, Object> eventData;

  /**
   * Initializes from an action string, with extra
   * parameters contained in a map
   * @param action The action string
   * @param hitTarget The view that got the motion event
   * @param userInfo The parameters for the event
   */
  public UIEvent(String action, View hitTarget, Map<String, Object> userInfo) {
    // This constructor keeps the caller's map as event data.
    this.hitTarget = hitTarget;
    this.eventData = userInfo;
    this.eventSignature = action;
    this.eventKey = parseEventKey(action);
  }

  /**
   * Convenience constructor that does not set the event data object
   * @param eventSignature The signature indicating what the event is
   * @param hitTarget The hit target
   */
  public UIEvent(String eventSignature, View hitTarget) {
    // This constructor leaves event data null until putExtra creates a map.
    this.hitTarget = hitTarget;
    this.eventSignature = eventSignature;
    this.eventKey = parseEventKey(eventSignature);
  }

  /**
   * Put a value in the event data
   * @param key The extra key name
   * @param value The extra value
   */
  public void putExtra(String key, Object value) {
    // Creates the map lazily, so events without extras allocate nothing.
    if (eventData == null) {
      eventData = new HashMap<>();
    }
    eventData.put(key, value);
  }

  /**
   * Get the value for a specific key
   * @param key The key name
   * @return The Object stored in the event data associated with this key, or null if not found
   */
  public Object getExtra(String key) {
    // Returns null both when there is no data map and when the key is absent.
    Object val = null;
    if (eventData != null) {
      val = eventData.get(key);
    }
    return val;
  }

  /**
   * Convert a signature used by a view into an event key; currently the signature itself
   * @param eventSignature The event signature
   * @return The event key registered on the Presenter
   */
  public static String parseEventKey(String eventSignature) {
    return eventSignature;
  }

  /**
   * Gets the hit target view
   * @return The View associated with this event
   */
  public View getHitTarget() {
    return hitTarget;
  }
}
