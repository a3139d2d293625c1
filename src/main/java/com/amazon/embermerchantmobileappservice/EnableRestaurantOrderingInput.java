/*
 * Carries a request to enable restaurant ordering: an optional takedown disable reason and a
 * required marketplace id added to CommonInput's fields. equals relies on compareTo, and hashCode
 * uses the same fields. compareTo checks the type, then the reason, then the marketplace id, and
 * then defers to CommonInput, returning at the first difference.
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
@XmlName("EnableRestaurantOrderingInput")
public class EnableRestaurantOrderingInput extends CommonInput {
    

    private String takedownDisableReason;
    
    private String marketplaceId;

    // Unlike the marketplace id, this field has no Required annotation and may stay null.
    @HttpLabel("takedownDisableReason")
    public String getTakedownDisableReason() {
        return takedownDisableReason;
    }

    public void setTakedownDisableReason(final String takedownDisableReason) {
        this.takedownDisableReason = takedownDisableReason;
    }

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
        // Each field adds its hash, or 0 when null, to a base of 1; the sum is multiplied by 31
        // and the parent hash added. Because the field hashes are summed, swapping the values
        // between the two fields leaves the hash unchanged, while compareTo still tells the
        // objects apart.
        hashCode += (getTakedownDisableReason() == null ? 0 : getTakedownDisableReason().hashCode());
        hashCode += (getMarketplaceId() == null ? 0 : getMarketplaceId().hashCode());
        return hashCode * 31 + super.hashCode();
    }
    
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EnableRestaurantOrderingInput)) {
            return false;
        }
        // Objects are equal only when compareTo returns 0, so both fields and the inherited ones
        // must match.
        return compareTo((EnableRestaurantOrderingInput) obj) == 0 ? true : false;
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
        // Any other CommonInput subtype ranks before this type, giving 1.
        if (!(o instanceof EnableRestaurantOrderingInput)) {
            return 1;
        }
        int compareValue;
        Object thisValue, otherValue;
        EnableRestaurantOrderingInput other = (EnableRestaurantOrderingInput) o;
        thisValue = getTakedownDisableReason();
        otherValue = other.getTakedownDisableReason();
        // The reason decides first: null ranks before any non-null reason, and Strings use their
        // natural order, so reason 'A' against 'B' returns a negative value and the marketplace id
        // is never checked.
        if (thisValue != otherValue) {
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
        // This is reached only when the reasons are equal or both null.
        thisValue = getMarketplaceId();
        otherValue = other.getMarketplaceId();
        if (thisValue != otherValue) {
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
        return super.compareTo(o);
    }
    
}
