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
 * Represents the input for a GetRestaurantOrderingStateDialog operation.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetRestaurantOrderingStateDialogInput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetRestaurantOrderingStateDialogInput extends CommonInput {

    /**
     * <p>
     * Marketplace identifier.
     * </p>
     */
    private String marketplaceId;

    /**
     * <p>
     * The ordering state for which the dialog is requested.
     * </p>
     */
    private String orderingState;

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
        // This value is bound to the "marketplaceId" HTTP label and is marked required. The check
        // for it is not made here, so the field can still be null in this object.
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
        // No validation is done here; null or empty values are stored as given.
        this.marketplaceId = marketplaceId;
    }

    /**
     * <p>
     * The ordering state for which the dialog is requested.
     * </p>
     *
     * @return The ordering state for which the dialog is requested.
     */
    @HttpLabel("orderingState")
    @Required
    public String getOrderingState() {
        // This value is bound to the "orderingState" HTTP label and is also marked required.
        return orderingState;
    }

    /**
     * <p>
     * The ordering state for which the dialog is requested.
     * </p>
     *
     * @param orderingState The ordering state for which the dialog is requested.
     */
    public void setOrderingState(String orderingState) {
        this.orderingState = orderingState;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // Only the inherited hash is multiplied by 31. The two own fields are simply added
        // together.
        final int prime = 31;
        int result = 1;
        // The field hashes are summed, so swapping the marketplaceId and orderingState values
        // gives the same hash. For example, "A" and "B" give 65 + 66 either way.
        result = result + ((getMarketplaceId() == null) ? 0 : getMarketplaceId().hashCode());
        result = result + ((getOrderingState() == null) ? 0 : getOrderingState().hashCode());
        // The hash from CommonInput is mixed in, so inherited fields affect the result too.
        result = prime * result + super.hashCode();
        return result;
    }

    /**
     * Determines if this {@code GetRestaurantOrderingStateDialogInput} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code GetRestaurantOrderingStateDialogInput}.
     * @return true if the other object is equivalent to this {@code GetRestaurantOrderingStateDialogInput}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof GetRestaurantOrderingStateDialogInput) {
                // Two inputs are equal exactly when compareTo returns 0, which includes the
                // inherited fields.
                equals = compareTo((GetRestaurantOrderingStateDialogInput) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code GetRestaurantOrderingStateDialogInput} with another object.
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

        // Any other CommonInput subtype sorts after this one. The result does not depend on that
        // subtype's fields.
        if (!(o instanceof GetRestaurantOrderingStateDialogInput)) {
           return 1;
        }

        GetRestaurantOrderingStateDialogInput other = (GetRestaurantOrderingStateDialogInput)o;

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
                // String comparison is lexicographic by UTF-16 code unit, so "B" sorts before "a".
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

        // orderingState
        thisValue = getOrderingState();
        otherValue = other.getOrderingState();
        if (thisValue != otherValue) {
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
