package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * <p>
 * The response containing the print commands for an order.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetPrintFormattedOrderOutput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetPrintFormattedOrderOutput implements
        Comparable<GetPrintFormattedOrderOutput> {

    /**
     * <p>
     * The list of commands to print.
     * </p>
     */
    private List<PrintCommand> commands;

    /**
     * <p>
     * The list of commands to print.
     * </p>
     *
     * @return The list of commands to print.
     */
    public List<PrintCommand> getCommands() {
        // The list is returned as held, so changes made through it show up in this object's
        // equals, hashCode and compareTo.
        return commands;
    }

    /**
     * <p>
     * The list of commands to print.
     * </p>
     *
     * @param commands The list of commands to print.
     */
    public void setCommands(List<PrintCommand> commands) {
        // The given list is stored as passed; a caller that changes the list later also changes
        // this output.
        this.commands = commands;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // Starts at 1, so an output with no commands hashes to 1, not 0.
        int result = 1;
        // A null list adds 0, the same as a list whose own hash code is 0.
        result = result + ((getCommands() == null) ? 0 : getCommands().hashCode());
        return result;
    }

    /**
     * Determines if this {@code GetPrintFormattedOrderOutput} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code GetPrintFormattedOrderOutput}.
     * @return true if the other object is equivalent to this {@code GetPrintFormattedOrderOutput}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        // Defaults to true for the case where obj is this object, which skips the comparison.
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof GetPrintFormattedOrderOutput) {
                // Equality is defined by compareTo returning 0, so equals and compareTo always
                // agree for this type.
                equals = compareTo((GetPrintFormattedOrderOutput) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code GetPrintFormattedOrderOutput} with another object.
     *
     * @param o
     *            The object being compared with the current {@link Object}.
     * 
     * @return 0 if the objects are equal, and otherwise a negative or positive
     *         value.
     */
    @Override
    @Deprecated
    public int compareTo(@Deprecated GetPrintFormattedOrderOutput o) {
        // A null argument sorts this object first instead of throwing.
        if (o == null) {
            return -1;
        }
        // The same instance is equal to itself without reading its fields.
        if (o == this) {
            return 0;
        }

        GetPrintFormattedOrderOutput other = o;

        // commands
        List<PrintCommand> thisValue = getCommands();
        List<PrintCommand> otherValue = other.getCommands();
        // This is a reference check. Two different lists with the same elements still go through
        // the comparison below.
        if (thisValue != otherValue) {
            // A null command list sorts before any non-null list.
            if (thisValue == null) {
                return -1;
            }

            if (otherValue == null) {
                return 1;
            }

            // When the list type is not Comparable, order falls back to equals and then to hash
            // codes.
            if (thisValue instanceof Comparable) {
                Comparable<List<PrintCommand>> thisValueComparable = (Comparable<List<PrintCommand>>)thisValue;
                int result = thisValueComparable.compareTo(otherValue);
                if (result != 0) {
                    return result;
                }
            } else {
                // If the lists are unequal but their hash codes match, neither branch returns, and
                // the method ends with 0.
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
