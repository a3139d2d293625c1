package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Represents the response for a GetRestaurantOrderingStateDialog operation.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetRestaurantOrderingStateDialogResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetRestaurantOrderingStateDialogResponse implements
        Comparable<GetRestaurantOrderingStateDialogResponse> {

    /**
     * <p>
     * The dialog to be displayed for this ordering state.
     * </p>
     */
    private OrderingStateDialog dialogDetails;

    /**
     * <p>
     * The dialog to be displayed for this ordering state.
     * </p>
     *
     * @return The dialog to be displayed for this ordering state.
     */
    public OrderingStateDialog getDialogDetails() {
        // The dialog object is shared with the caller, not copied.
        return dialogDetails;
    }

    /**
     * <p>
     * The dialog to be displayed for this ordering state.
     * </p>
     *
     * @param dialogDetails The dialog to be displayed for this ordering state.
     */
    public void setDialogDetails(OrderingStateDialog dialogDetails) {
        this.dialogDetails = dialogDetails;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // Starts at 1, so a response with no dialog hashes to 1.
        int result = 1;
        // The hash comes entirely from the dialog's own hashCode.
        result = result + ((getDialogDetails() == null) ? 0 : getDialogDetails().hashCode());
        return result;
    }

    /**
     * Determines if this {@code GetRestaurantOrderingStateDialogResponse} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code GetRestaurantOrderingStateDialogResponse}.
     * @return true if the other object is equivalent to this {@code GetRestaurantOrderingStateDialogResponse}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        // Defaults to true for the case where obj is this object.
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof GetRestaurantOrderingStateDialogResponse) {
                // Equality follows compareTo, so it depends on how OrderingStateDialog compares or
                // hashes.
                equals = compareTo((GetRestaurantOrderingStateDialogResponse) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code GetRestaurantOrderingStateDialogResponse} with another object.
     *
     * @param o
     *            The object being compared with the current {@link Object}.
     * 
     * @return 0 if the objects are equal, and otherwise a negative or positive
     *         value.
     */
    @Override
    @Deprecated
    public int compareTo(@Deprecated GetRestaurantOrderingStateDialogResponse o) {
        // A null argument sorts this response first rather than throwing.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        GetRestaurantOrderingStateDialogResponse other = o;

        // dialogDetails
        OrderingStateDialog thisValue = getDialogDetails();
        OrderingStateDialog otherValue = other.getDialogDetails();
        // This is a reference check. Distinct dialogs with equal content still go through the
        // comparison below.
        if (thisValue != otherValue) {
            // A missing dialog sorts before a present one.
            if (thisValue == null) {
                return -1;
            }

            if (otherValue == null) {
                return 1;
            }

            // A Comparable dialog decides the order directly. Otherwise the order comes from
            // equals and then hash codes.
            if (thisValue instanceof Comparable) {
                Comparable<OrderingStateDialog> thisValueComparable = (Comparable<OrderingStateDialog>)thisValue;
                int result = thisValueComparable.compareTo(otherValue);
                if (result != 0) {
                    return result;
                }
            } else {
                // Unequal dialogs with the same hash code reach the final return 0.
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

        return 0;
    }

}
