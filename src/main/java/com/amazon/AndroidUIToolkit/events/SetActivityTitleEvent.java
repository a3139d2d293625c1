/*
 * Holds one public title string, set and read directly.
 */
package com.amazon.AndroidUIToolkit.events;

public class SetActivityTitleEvent {
  public String title;
}
