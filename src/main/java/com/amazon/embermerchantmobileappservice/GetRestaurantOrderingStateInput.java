package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.HttpLabel;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Represents the input for a GetRestaurantOrderingState operation.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetRestaurantOrderingStateInput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetRestaurantOrderingStateInput extends CommonInput {

    /**
     * <p>
     * Marketplace identifier.
     * </p>
     */
    private String marketplaceId;

    /**
     * <p>
     * Marketplace identifier.
     * </p>
     *
     * @return Marketplace identifier.
     */
    @HttpLabel("marketplaceId")
    @Required
    public String getMarketplaceId() {
        // This value is bound to the "marketplaceId" HTTP label and is marked required.
        // Enforcement happens outside this class.
        return marketplaceId;
    }

    /**
     * <p>
     * Marketplace identifier.
     * </p>
     *
     * @param marketplaceId Marketplace identifier.
     */
    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // The marketplaceId hash is added to 1, and only the CommonInput hash is multiplied by 31.
        final int prime = 31;
        int result = 1;
        result = result + ((getMarketplaceId() == null) ? 0 : getMarketplaceId().hashCode());
        result = prime * result + super.hashCode();
        return result;
    }

    /**
     * Determines if this {@code GetRestaurantOrderingStateInput} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code GetRestaurantOrderingStateInput}.
     * @return true if the other object is equivalent to this {@code GetRestaurantOrderingStateInput}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof GetRestaurantOrderingStateInput) {
                // Equality is compareTo returning 0, so it covers both marketplaceId and the
                // inherited fields.
                equals = compareTo((GetRestaurantOrderingStateInput) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code GetRestaurantOrderingStateInput} with another object.
     *
     * @param o
     *            The object being compared with the current {@link Object}.
     * 
     * @return 0 if the objects are equal, and otherwise a negative or positive
     *         value.
     */
    @Override
    @Deprecated
    public int compareTo(@Deprecated CommonInput o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        // Inputs of another CommonInput subtype always sort after this type.
        if (!(o instanceof GetRestaurantOrderingStateInput)) {
           return 1;
        }

        GetRestaurantOrderingStateInput other = (GetRestaurantOrderingStateInput)o;

        // marketplaceId
        String thisValue = getMarketplaceId();
        String otherValue = other.getMarketplaceId();
        if (thisValue != otherValue) {
            // A null marketplaceId sorts before any non-null value.
            if (thisValue == null) {
                return -1;
            }

            if (otherValue == null) {
                return 1;
            }

            if (thisValue instanceof Comparable) {
                Comparable<String> thisValueComparable = (Comparable<String>)thisValue;
                int result = thisValueComparable.compareTo(otherValue);
                if (result != 0) {
                    return result;
                }
            } else {
                if (!thisValue.equals(otherValue)) {
                    int thisValueHashCode = thisValue.hashCode();
                    int otherValueHashCode = otherValue.hashCode();
                    if (thisValueHashCode < otherValueHashCode) {
                        return -1;
                    }
                    if (thisValueHashCode > otherValueHashCode) {
                        return 1;
                    }
                }
            }
        }

        // calls the super method to compare inherited fields
        int result = super.compareTo(other);
        if (result != 0) {
            return result;
        }

        return 0;
    }

}
