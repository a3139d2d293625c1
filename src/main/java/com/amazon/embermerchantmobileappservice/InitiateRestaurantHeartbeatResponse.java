package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Represents the response for an InitiateRestaurantHeartbeat operation.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("InitiateRestaurantHeartbeatResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class InitiateRestaurantHeartbeatResponse implements
        Comparable<InitiateRestaurantHeartbeatResponse> {

    /**
     * <p>
     * The time until the next heartbeat check.
     * </p>
     */
    private long timeToLive;

    /**
     * <p>
     * The restaurant's current status.
     * </p>
     */
    private String status;

    /**
     * <p>
     * The time until the next heartbeat check.
     * </p>
     *
     * @return The time until the next heartbeat check.
     */
    public long getTimeToLive() {
        // The unit of this time is not given here. It is a primitive, so an unset value is 0.
        return timeToLive;
    }

    /**
     * <p>
     * The time until the next heartbeat check.
     * </p>
     *
     * @param timeToLive The time until the next heartbeat check.
     */
    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    /**
     * <p>
     * The restaurant's current status.
     * </p>
     *
     * @return The restaurant's current status.
     */
    @EnumValues({ "NotOpenYet", "Open", "Closed", "ClosedForTheDay" })
    public String getStatus() {
        // The declared values are "NotOpenYet", "Open", "Closed" and "ClosedForTheDay". The setter
        // does not check against them.
        return status;
    }

    /**
     * <p>
     * The restaurant's current status.
     * </p>
     *
     * @param status The restaurant's current status.
     */
    public void setStatus(String status) {
        // Any string, or null, is stored as given.
        this.status = status;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        int result = 1;
        // Casting to int keeps only the low 32 bits. For example, 4294967296L adds 0, the same as
        // a timeToLive of 0.
        result = result + (int)getTimeToLive();
        // A null status adds 0 to the hash.
        result = result + ((getStatus() == null) ? 0 : getStatus().hashCode());
        return result;
    }

    /**
     * Determines if this {@code InitiateRestaurantHeartbeatResponse} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code InitiateRestaurantHeartbeatResponse}.
     * @return true if the other object is equivalent to this {@code InitiateRestaurantHeartbeatResponse}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof InitiateRestaurantHeartbeatResponse) {
                // Equality is compareTo returning 0 on both timeToLive and status.
                equals = compareTo((InitiateRestaurantHeartbeatResponse) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code InitiateRestaurantHeartbeatResponse} with another object.
     *
     * @param o
     *            The object being compared with the current {@link Object}.
     * 
     * @return 0 if the objects are equal, and otherwise a negative or positive
     *         value.
     */
    @Override
    @Deprecated
    public int compareTo(@Deprecated InitiateRestaurantHeartbeatResponse o) {
        // A null argument sorts this response first.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        InitiateRestaurantHeartbeatResponse other = o;

        // timeToLive
        if (getTimeToLive() < other.getTimeToLive()) {
            return -1;
        }

        if (getTimeToLive() > other.getTimeToLive()) {
            return 1;
        }

        // status
        String thisValue = getStatus();
        String otherValue = other.getStatus();
        if (thisValue != otherValue) {
            // A null status sorts before any non-null status.
            if (thisValue == null) {
                return -1;
            }

            if (otherValue == null) {
                return 1;
            }

            if (thisValue instanceof Comparable) {
                // Statuses compare as plain strings, not in the listed enum order. For example,
                // "Closed" sorts before "Open".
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

        return 0;
    }

}
