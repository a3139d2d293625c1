/*
 * Holds a platform name, its supported device magnitudes and two Versions ranges, one for the
 * operating system and one for the application, with getters and setters that read and write the
 * fields directly. hashCode sums the field hashes and equals defers to compareTo. compareTo walks
 * deviceMagnitudesSupported, osVersions, applicationVersions and name in that order and stops at
 * the first field that differs.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("PlatformSupport")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class PlatformSupport implements Comparable<PlatformSupport> {
  private List<String> deviceMagnitudesSupported;

  // The member constraint on the getter limits each list element to SMALL, MEDIUM or LARGE. The
  // setter stores whatever list it gets without checking, including null or a list holding other
  // strings.
  @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues({
      "SMALL", "MEDIUM", "LARGE"
  })))
  public List<String> getDeviceMagnitudesSupported() {
    return this.deviceMagnitudesSupported;
  }

  public void setDeviceMagnitudesSupported(List<String> deviceMagnitudesSupported) {
    this.deviceMagnitudesSupported = deviceMagnitudesSupported;
  }

  private Versions osVersions;

  public Versions getOsVersions() {
    return this.osVersions;
  }

  public void setOsVersions(Versions osVersions) {
    this.osVersions = osVersions;
  }

  private Versions applicationVersions;

  public Versions getApplicationVersions() {
    return this.applicationVersions;
  }

  public void setApplicationVersions(Versions applicationVersions) {
    this.applicationVersions = applicationVersions;
  }

  private String name;

  // The enum constraint limits name to IOS, ANDROID or FIRE, but setName itself accepts any
  // string.
  @EnumValues({
      "IOS", "ANDROID", "FIRE"
  })
  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // Starts at 1 and adds each non-null field's hash, with a null field adding 0; int overflow
  // wraps. For example, with only name set to "IOS", the result is 1 plus "IOS".hashCode().
  @Override()
  @Deprecated
  public int hashCode() {
    int h = 1;
    h += (null == getDeviceMagnitudesSupported() ? 0 : getDeviceMagnitudesSupported().hashCode());
    h += (null == getOsVersions() ? 0 : getOsVersions().hashCode());
    h += (null == getApplicationVersions() ? 0 : getApplicationVersions().hashCode());
    h += (null == getName() ? 0 : getName().hashCode());
    return h;
  }

  @Override()
  @Deprecated
  public boolean equals(Object obj) {
    // The same reference is equal at once. Otherwise only another PlatformSupport is compared, and
    // a null obj fails instanceof and gives false.
    boolean result = (obj == this);
    if (!result && (obj instanceof PlatformSupport)) {
      result = (compareTo((PlatformSupport)obj) == 0);
    }
    return result;
  }

  @Override()
  @Deprecated
  public int compareTo(@Deprecated PlatformSupport other) {
    int result = 0;
    // A null argument gives -1 rather than throwing. The same reference skips every field and
    // returns 0.
    if (other == null) {
      result = -1;
    } else if (other != this) {
      // Compare field 'deviceMagnitudesSupported'
      {
        Object tempObj = getDeviceMagnitudesSupported();
        Object otherTempObj = other.getDeviceMagnitudesSupported();
        // Skipped when both references are identical, which also covers both being null. A null on
        // this side sorts first and a null on the other side sorts last.
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          // A List such as ArrayList is not Comparable, so equals compares the lists element by
          // element in order. Only unequal lists are ordered by hashCode, and if those hashes
          // match, result stays 0 and the next field decides.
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

      // Compare field 'osVersions'
      {
        // Both Versions values go through Versions.compareTo, which checks minVersion first and
        // then blacklistVersions.
        Object tempObj = getOsVersions();
        Object otherTempObj = other.getOsVersions();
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

      // Compare field 'applicationVersions'
      {
        Object tempObj = getApplicationVersions();
        Object otherTempObj = other.getApplicationVersions();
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

      // Compare field 'name'
      {
        // name is a String, so it takes the Comparable branch: "ANDROID" sorts before "FIRE",
        // which sorts before "IOS".
        Object tempObj = getName();
        Object otherTempObj = other.getName();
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
    // Reached with 0 when every field matched, or with -1 when other was null.
    return result;
  }
}
