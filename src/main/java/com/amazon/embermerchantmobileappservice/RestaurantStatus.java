/*
 * Names four restaurant status strings as constants. values() returns them in declaration order
 * (NotOpenYet, Open, Closed, ClosedForTheDay) from one shared array.
 */
package com.amazon.embermerchantmobileappservice;

public class RestaurantStatus {
  public static final String NotOpenYet = "NotOpenYet";

  public static final String Open = "Open";

  public static final String Closed = "Closed";

  public static final String ClosedForTheDay = "ClosedForTheDay";

  private static final String[] values = {
      NotOpenYet, Open, Closed, ClosedForTheDay
  };

  private RestaurantStatus() {
    throw new UnsupportedOperationException();
  }

  public static String[] values() {
    return values;
  }
}
