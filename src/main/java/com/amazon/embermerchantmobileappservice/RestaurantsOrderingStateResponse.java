/*
 * Carries an ordering state string, display details and a polling interval in seconds, with plain
 * getters and setters. hashCode sums the three field hashes and equals defers to compareTo.
 * compareTo orders by orderingState, then displayDetails, then pollingFrequencyInSeconds, and
 * returns at the first difference.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("RestaurantsOrderingStateResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class RestaurantsOrderingStateResponse implements Comparable<RestaurantsOrderingStateResponse> {
  // No enum constraint is attached, so any string or null is stored as given.
  private String orderingState;

  public String getOrderingState() {
    return this.orderingState;
  }

  public void setOrderingState(String orderingState) {
    this.orderingState = orderingState;
  }

  private OrderingStateDisplayDetails displayDetails;

  public OrderingStateDisplayDetails getDisplayDetails() {
    return this.displayDetails;
  }

  public void setDisplayDetails(OrderingStateDisplayDetails displayDetails) {
    this.displayDetails = displayDetails;
  }

  // A boxed Long, so an absent interval stays null. Neither the field nor the setter applies a
  // lower bound, so zero or a negative value is stored as given.
  private Long pollingFrequencyInSeconds;

  public Long getPollingFrequencyInSeconds() {
    return this.pollingFrequencyInSeconds;
  }

  public void setPollingFrequencyInSeconds(Long pollingFrequencyInSeconds) {
    this.pollingFrequencyInSeconds = pollingFrequencyInSeconds;
  }

  // Example: with only pollingFrequencyInSeconds set to 30, Long.hashCode gives 30 ^ (30 >>> 32) =
  // 30, so h = 1 + 0 + 0 + 30 = 31.
  @Override()
  @Deprecated
  public int hashCode() {
    int h = 1;
    h += (null == getOrderingState() ? 0 : getOrderingState().hashCode());
    h += (null == getDisplayDetails() ? 0 : getDisplayDetails().hashCode());
    h += (null == getPollingFrequencyInSeconds() ? 0 : getPollingFrequencyInSeconds().hashCode());
    return h;
  }

  @Override()
  @Deprecated
  public boolean equals(Object obj) {
    // Identity gives true at once; null and other classes fail the instanceof test and give false.
    boolean result = (obj == this);
    if (!result && (obj instanceof RestaurantsOrderingStateResponse)) {
      result = (compareTo((RestaurantsOrderingStateResponse)obj) == 0);
    }
    return result;
  }

  @Override()
  @Deprecated
  public int compareTo(@Deprecated RestaurantsOrderingStateResponse other) {
    int result = 0;
    // A null other returns -1, and the same reference returns 0 without reading any field.
    if (other == null) {
      result = -1;
    } else if (other != this) {
      // Compare field 'orderingState'
      {
        Object tempObj = getOrderingState();
        Object otherTempObj = other.getOrderingState();
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          // orderingState is a String and goes through the Comparable branch. The hashCode
          // fallback applies only to field values that are not Comparable.
          if (!(tempObj instanceof Comparable)) {
            if (!tempObj.equals(otherTempObj)) {
              result = tempObj.hashCode() < otherTempObj.hashCode() ? -1
                                                                    : tempObj.hashCode() > otherTempObj
                  .hashCode() ? 1
                              : 0;
              if (0 != result)
                return result;
            }
          } else {
            Comparable com = (Comparable)tempObj;
            result = com.compareTo(otherTempObj);
            if (0 != result)
              return result;
          }
        }
      }

      // Compare field 'displayDetails'
      {
        Object tempObj = getDisplayDetails();
        Object otherTempObj = other.getDisplayDetails();
        // Identical references, including two nulls, skip this field. If displayDetails implements
        // Comparable, its own compareTo decides. Otherwise unequal values are ordered by hashCode,
        // and matching hashes fall through to the polling interval.
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          if (!(tempObj instanceof Comparable)) {
            if (!tempObj.equals(otherTempObj)) {
              result = tempObj.hashCode() < otherTempObj.hashCode() ? -1
                                                                    : tempObj.hashCode() > otherTempObj
                  .hashCode() ? 1
                              : 0;
              if (0 != result)
                return result;
            }
          } else {
            Comparable com = (Comparable)tempObj;
            result = com.compareTo(otherTempObj);
            if (0 != result)
              return result;
          }
        }
      }

      // Compare field 'pollingFrequencyInSeconds'
      {
        Object tempObj = getPollingFrequencyInSeconds();
        Object otherTempObj = other.getPollingFrequencyInSeconds();
        // Long compares numerically, so 30 sorts before 120, although "120" would sort first as a
        // string. A null interval sorts before any value.
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          if (!(tempObj instanceof Comparable)) {
            if (!tempObj.equals(otherTempObj)) {
              result = tempObj.hashCode() < otherTempObj.hashCode() ? -1
                                                                    : tempObj.hashCode() > otherTempObj
                  .hashCode() ? 1
                              : 0;
              if (0 != result)
                return result;
            }
          } else {
            Comparable com = (Comparable)tempObj;
            result = com.compareTo(otherTempObj);
            if (0 != result)
              return result;
          }
        }
      }

    }
    return result;
  }
}
