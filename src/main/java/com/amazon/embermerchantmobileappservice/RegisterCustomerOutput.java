/*
 * Carries a result string and an Integer status, with plain getters and setters. hashCode sums the
 * two field hashes, equals defers to compareTo, and compareTo orders by result first and status
 * second.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("RegisterCustomerOutput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class RegisterCustomerOutput implements Comparable<RegisterCustomerOutput> {
  private String result;

  public String getResult() {
    return this.result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  // A boxed Integer, so an unset status stays null rather than 0, and compareTo and hashCode treat
  // null apart from any number.
  private Integer status;

  public Integer getStatus() {
    return this.status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  // For example, result null and status 5 give 1 + 0 + 5 = 6, since Integer.hashCode returns the
  // value itself.
  @Override()
  @Deprecated
  public int hashCode() {
    int h = 1;
    h += (null == getResult() ? 0 : getResult().hashCode());
    h += (null == getStatus() ? 0 : getStatus().hashCode());
    return h;
  }

  @Override()
  @Deprecated
  public boolean equals(Object obj) {
    // Identity gives true. For another RegisterCustomerOutput, equality means compareTo found both
    // fields equal; null or any other type gives false.
    boolean result = (obj == this);
    if (!result && (obj instanceof RegisterCustomerOutput)) {
      result = (compareTo((RegisterCustomerOutput)obj) == 0);
    }
    return result;
  }

  @Override()
  @Deprecated
  public int compareTo(@Deprecated RegisterCustomerOutput other) {
    int result = 0;
    // A null argument yields -1 instead of a NullPointerException.
    if (other == null) {
      result = -1;
    } else if (other != this) {
      // Compare field 'result'
      {
        Object tempObj = getResult();
        Object otherTempObj = other.getResult();
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          // String values take the Comparable branch, so result orders by String.compareTo. The
          // hashCode branch runs only for values that are not Comparable.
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

      // Compare field 'status'
      {
        Object tempObj = getStatus();
        Object otherTempObj = other.getStatus();
        // Status compares numerically, so 2 sorts before 10. A null status sorts before any
        // number, as a null result does above.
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
    // 0 means every field matched or other was this same object.
    return result;
  }
}
