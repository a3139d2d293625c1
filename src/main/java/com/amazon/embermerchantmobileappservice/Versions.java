/*
 * Holds a minimum version string and a list of blacklisted version strings; PlatformSupport uses
 * it for both OS and application versions. hashCode sums the two field hashes, equals defers to
 * compareTo, and compareTo orders by minVersion and then blacklistVersions.
 */
package com.amazon.embermerchantmobileappservice;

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
@XmlName("Versions")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class Versions implements Comparable<Versions> {
  // Stored as text, so compareTo orders it lexicographically, not numerically. For example, "1.10"
  // sorts before "1.9" because '1' is less than '9' at the third character.
  private String minVersion;

  public String getMinVersion() {
    return this.minVersion;
  }

  public void setMinVersion(String minVersion) {
    this.minVersion = minVersion;
  }

  private List<String> blacklistVersions;

  // The nested constraints here list no enum values, unlike the device magnitude list in
  // PlatformSupport.
  @ListMemberConstraint(@NestedConstraints)
  public List<String> getBlacklistVersions() {
    return this.blacklistVersions;
  }

  public void setBlacklistVersions(List<String> blacklistVersions) {
    this.blacklistVersions = blacklistVersions;
  }

  @Override()
  @Deprecated
  public int hashCode() {
    // Null fields add 0, so an instance with both fields unset hashes to 1.
    int h = 1;
    h += (null == getMinVersion() ? 0 : getMinVersion().hashCode());
    h += (null == getBlacklistVersions() ? 0 : getBlacklistVersions().hashCode());
    return h;
  }

  @Override()
  @Deprecated
  public boolean equals(Object obj) {
    // True for the same reference; otherwise true only when obj is a Versions and compareTo
    // returns 0.
    boolean result = (obj == this);
    if (!result && (obj instanceof Versions)) {
      result = (compareTo((Versions)obj) == 0);
    }
    return result;
  }

  @Override()
  @Deprecated
  public int compareTo(@Deprecated Versions other) {
    int result = 0;
    // A null other gives -1, and the same reference gives 0 without comparing fields.
    if (other == null) {
      result = -1;
    } else if (other != this) {
      // Compare field 'minVersion'
      {
        Object tempObj = getMinVersion();
        Object otherTempObj = other.getMinVersion();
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

      // Compare field 'blacklistVersions'
      {
        Object tempObj = getBlacklistVersions();
        Object otherTempObj = other.getBlacklistVersions();
        if (tempObj != otherTempObj) {
          if (tempObj == null)
            return -1;
          if (otherTempObj == null)
            return 1;
          // A List such as ArrayList is not Comparable, so lists equal element by element fall
          // through, while unequal ones are ordered by List.hashCode. Lists with the same elements
          // in a different order count as different.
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
    // 0 when both fields matched or other was this same object.
    return result;
  }
}
