package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.HttpLabel;
import com.amazon.coral.annotation.MaxValue;
import com.amazon.coral.annotation.MinValue;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>
 * Represents the input for an InitiateRestaurantHeartbeat operation.
 * </p>
 */
@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("InitiateRestaurantHeartbeatInput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class InitiateRestaurantHeartbeatInput extends CommonInput {

    /**
     * <p>
     * The remaining battery life, as a percentage ranging from 0 to 100.
     * </p>
     */
    private int powerPercentage;

    /**
     * <p>
     * The volume setting as a percentage ranging from 0 to 100.
     * </p>
     */
    private int volumePercentage;

    /**
     * <p>
     * Whether the client is in the foreground.
     * </p>
     */
    private boolean inForeground;

    /**
     * <p>
     * Marketplace identifier.
     * </p>
     */
    private String marketplaceId;

    /**
     * <p>
     * The current brightness as a percentage ranging from 0 to 100.
     * </p>
     */
    private Integer brightnessPercentage;

    /**
     * <p>
     * The remaining battery life, as a percentage ranging from 0 to 100.
     * </p>
     *
     * @return The remaining battery life, as a percentage ranging from 0 to
     *         100.
     */
    @HttpLabel("powerPercentage")
    @MaxValue("100")
    @MinValue("0")
    public int getPowerPercentage() {
        // This value is bound to the "powerPercentage" HTTP label, with a declared range of 0 to
        // 100. The primitive type means an unset value reads as 0.
        return powerPercentage;
    }

    /**
     * <p>
     * The remaining battery life, as a percentage ranging from 0 to 100.
     * </p>
     *
     * @param powerPercentage The remaining battery life, as a percentage
     *            ranging from 0 to 100.
     */
    public void setPowerPercentage(int powerPercentage) {
        // No range check is done here, so values outside 0 to 100 are stored as given.
        this.powerPercentage = powerPercentage;
    }

    /**
     * <p>
     * The volume setting as a percentage ranging from 0 to 100.
     * </p>
     *
     * @return The volume setting as a percentage ranging from 0 to 100.
     */
    @HttpLabel("volumePercentage")
    @MaxValue("100")
    @MinValue("0")
    public int getVolumePercentage() {
        // This value has the same 0 to 100 declared range, and an unset value is 0.
        return volumePercentage;
    }

    /**
     * <p>
     * The volume setting as a percentage ranging from 0 to 100.
     * </p>
     *
     * @param volumePercentage The volume setting as a percentage ranging from 0
     *            to 100.
     */
    public void setVolumePercentage(int volumePercentage) {
        // No range check is done here either.
        this.volumePercentage = volumePercentage;
    }

    /**
     * <p>
     * Whether the client is in the foreground.
     * </p>
     *
     * @return Whether the client is in the foreground.
     */
    @HttpLabel("inForeground")
    public boolean isInForeground() {
        // This is a primitive flag, so an unset value reads as false.
        return inForeground;
    }

    /**
     * <p>
     * Whether the client is in the foreground.
     * </p>
     *
     * @param inForeground Whether the client is in the foreground.
     */
    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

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
     * <p>
     * The current brightness as a percentage ranging from 0 to 100.
     * </p>
     *
     * @return The current brightness as a percentage ranging from 0 to 100.
     */
    @HttpLabel("brightnessPercentage")
    @MaxValue("100")
    @MinValue("0")
    public Integer getBrightnessPercentage() {
        // This is a boxed Integer, so brightness can be absent (null), unlike power and volume.
        return brightnessPercentage;
    }

    /**
     * <p>
     * The current brightness as a percentage ranging from 0 to 100.
     * </p>
     *
     * @param brightnessPercentage The current brightness as a percentage
     *            ranging from 0 to 100.
     */
    public void setBrightnessPercentage(Integer brightnessPercentage) {
        // Null is allowed and means no brightness was given.
        this.brightnessPercentage = brightnessPercentage;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return A hash code value for this object.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // The own fields are summed, and only the inherited hash is multiplied by 31.
        final int prime = 31;
        int result = 1;
        // The two percentages are summed, so power 50 with volume 30 hashes the same as power 30
        // with volume 50, both adding 80.
        result = result + getPowerPercentage();
        result = result + getVolumePercentage();
        // The flag adds 1 when in the foreground and 0 otherwise.
        result = result + (isInForeground() ? 1 : 0);
        result = result + ((getMarketplaceId() == null) ? 0 : getMarketplaceId().hashCode());
        // A null brightness adds 0, the same as a brightness of 0.
        result = result + ((getBrightnessPercentage() == null) ? 0 : getBrightnessPercentage().hashCode());
        result = prime * result + super.hashCode();
        return result;
    }

    /**
     * Determines if this {@code InitiateRestaurantHeartbeatInput} is equivalent to another
     * object.
     *
     * @param obj Object being compared with this {@code InitiateRestaurantHeartbeatInput}.
     * @return true if the other object is equivalent to this {@code InitiateRestaurantHeartbeatInput}. Otherwise, return false.
     */
    @Override
    @Deprecated
    public boolean equals(Object obj) {
        boolean equals = true;
        if (obj != this) {
            if (obj instanceof InitiateRestaurantHeartbeatInput) {
                // Equality is compareTo returning 0 across all five fields and the inherited ones.
                equals = compareTo((InitiateRestaurantHeartbeatInput) obj) == 0;
            } else {
                equals = false;
            }

        }
        return equals;
    }

    /**
     * Compares this {@code InitiateRestaurantHeartbeatInput} with another object.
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

        // Other CommonInput subtypes always sort after this type.
        if (!(o instanceof InitiateRestaurantHeartbeatInput)) {
           return 1;
        }

        InitiateRestaurantHeartbeatInput other = (InitiateRestaurantHeartbeatInput)o;

        // powerPercentage
        if (getPowerPercentage() < other.getPowerPercentage()) {
            return -1;
        }

        if (getPowerPercentage() > other.getPowerPercentage()) {
            return 1;
        }

        // volumePercentage
        if (getVolumePercentage() < other.getVolumePercentage()) {
            return -1;
        }

        if (getVolumePercentage() > other.getVolumePercentage()) {
            return 1;
        }

        // inForeground
        if (!isInForeground() && other.isInForeground()) {
           return -1;
        }

        if (isInForeground() && !other.isInForeground()) {
            return 1;
        }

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

        // brightnessPercentage
        Integer thisValue1 = getBrightnessPercentage();
        Integer otherValue1 = other.getBrightnessPercentage();
        // This is a reference check on boxed Integers. Equal values in different boxes go on to
        // compareTo, which returns 0.
        if (thisValue1 != otherValue1) {
            // A missing brightness sorts before any given value, including 0.
            if (thisValue1 == null) {
                return -1;
            }

            if (otherValue1 == null) {
                return 1;
            }

            if (thisValue1 instanceof Comparable) {
                Comparable<Integer> thisValueComparable = (Comparable<Integer>)thisValue1;
                int result = thisValueComparable.compareTo(otherValue1);
                if (result != 0) {
                    return result;
                }
            } else {
                if (!thisValue1.equals(otherValue1)) {
                    int thisValueHashCode = thisValue1.hashCode();
                    int otherValueHashCode = otherValue1.hashCode();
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
