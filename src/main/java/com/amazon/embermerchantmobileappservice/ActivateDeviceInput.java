/*
 * Carries a device activation request: one required marketplace id added to the fields of
 * CommonInput, with equality based on values. Both equals and hashCode rest on compareTo, which
 * orders first by type, then by marketplace id, and finally defers to CommonInput for the
 * inherited fields.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.HttpLabel;
import com.amazon.coral.annotation.Required;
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
@XmlName("ActivateDeviceInput")
public class ActivateDeviceInput extends CommonInput {
    
    
    private String marketplaceId;
    
    
    
    @HttpLabel("marketplaceId")
    @Required
    public String getMarketplaceId() {
        return marketplaceId;
    }
    
    public void setMarketplaceId(final String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }
    
    @Override
    @Deprecated
    public int hashCode() {
        int hashCode = 1;
        // The hash starts at 1 and adds the id's hash, or 0 when the id is null, before the
        // parent's hash is mixed in; a null id gives 1*31 + super.hashCode().
        hashCode += (getMarketplaceId() == null ? 0 : getMarketplaceId().hashCode());
        return hashCode * 31 + super.hashCode();
    }
    
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ActivateDeviceInput)) {
            return false;
        }
        // Two objects are equal exactly when compareTo returns 0, so the inherited fields must
        // match as well.
        return compareTo((ActivateDeviceInput) obj) == 0 ? true : false;
    }
    
    @Override
    @Deprecated
    public int compareTo(@Deprecated CommonInput o) {
        // A null argument sorts after this object, giving -1, while a CommonInput of another
        // subtype sorts before it, giving 1.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        if (!(o instanceof ActivateDeviceInput)) {
            return 1;
        }
        int compareValue;
        Object thisValue, otherValue;
        ActivateDeviceInput other = (ActivateDeviceInput) o;
        thisValue = getMarketplaceId();
        otherValue = other.getMarketplaceId();
        if (thisValue != otherValue) {
            // A null id ranks before a non-null one; two nulls, or the same String reference, skip
            // this field.
            if (thisValue == null) {
                return -1;
            }
            if (otherValue == null) {
                return 1;
            }
            if (thisValue instanceof Comparable) {
                compareValue = ((Comparable<Object>) thisValue).compareTo(otherValue);
                if (compareValue != 0) {
                    return compareValue;
                }
            } else if (!thisValue.equals(otherValue)) {
                int hashCode1 = thisValue.hashCode(), hashCode2 = otherValue.hashCode();
                if (hashCode1 < hashCode2) return -1;
                if (hashCode1 > hashCode2) return 1;
            }
        }
        // A tie on the marketplace id falls through to the comparison in CommonInput.
        return super.compareTo(o);
    }

}
