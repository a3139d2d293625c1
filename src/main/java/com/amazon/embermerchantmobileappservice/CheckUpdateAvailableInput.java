/*
 * Carries a request to check for an app update, adding no fields to CommonInput, so its equality
 * and ordering rest entirely on the inherited fields.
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
@XmlName("CheckUpdateAvailableInput")
public class CheckUpdateAvailableInput extends CommonInput {

    @Override
    @Deprecated
    public int hashCode() {
        int hashCode = 1;
        // With no fields of its own, the hash is the constant 31 plus the parent's hash.
        return hashCode * 31 + super.hashCode();
    }

    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CheckUpdateAvailableInput)) {
            return false;
        }
        return compareTo((CheckUpdateAvailableInput) obj) == 0 ? true : false;
    }

    @Override
    @Deprecated
    public int compareTo(@Deprecated CommonInput o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        // Any other CommonInput subtype ranks before this one; two inputs of this type are
        // compared by CommonInput alone.
        if (!(o instanceof CheckUpdateAvailableInput)) {
            return 1;
        }
        return super.compareTo(o);
    }
}
