/*
 * Carries a single flag that says whether an update is available, and derives equality, hashing
 * and ordering from that flag alone. Because equals delegates to compareTo, two responses are
 * equal exactly when their flags match.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Wrapper({
    WrapperType.INPUT,
    WrapperType.OUTPUT })
@Shape
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
@XmlName("CheckUpdateAvailableResponse")
public class CheckUpdateAvailableResponse implements Comparable<CheckUpdateAvailableResponse> {
    
    
    private boolean updateAvailable;
    
    
    
	public boolean isUpdateAvailable() {
		return updateAvailable;
	}
    
    public void setUpdateAvailable(final boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }
    
    @Override
    @Deprecated
    public int hashCode() {
        int hashCode = 1;
        // The hash is 2 when an update is available and 1 otherwise.
        hashCode += (isUpdateAvailable() ? 1 : 0);
        return hashCode;
    }
    
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CheckUpdateAvailableResponse)) {
            return false;
        }
        return compareTo((CheckUpdateAvailableResponse) obj) == 0 ? true : false;
    }
    
    @Override
    @Deprecated
    public int compareTo(@Deprecated CheckUpdateAvailableResponse o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        Object thisValue, otherValue;
        CheckUpdateAvailableResponse other = o;
        // The booleans are boxed here, so the != below compares references; it still works for
        // equal values, because autoboxing reuses Boolean.TRUE and Boolean.FALSE.
        thisValue = isUpdateAvailable();
        otherValue = other.isUpdateAvailable();
        if (thisValue != otherValue) {
            // false orders before true, so a response without an update compares as -1 against one
            // that has an update.
            if (!((boolean) thisValue)) {
                return -1;
            }
            if (!((boolean) otherValue)) {
                return 1;
            }
        }
        return 0;
    }

}
