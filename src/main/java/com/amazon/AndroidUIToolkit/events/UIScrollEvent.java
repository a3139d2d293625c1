package com.amazon.AndroidUIToolkit.events;

import android.view.View;

/**
 * Scroll positions are public fields that the poster fills in after construction; the old values
 * give the previous offset.
 */
public class UIScrollEvent extends UIEvent {
  public int top;
  public int left;
  public int oldTop;
  public int oldLeft;

  /**
   * Initializes from an action string
   * @param action The action string
   * @param hostView The view that got the motion event
   */
  public UIScrollEvent(String action, View hostView) {
    super(action, hostView);
  }
}
