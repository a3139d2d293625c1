/*
 * Holds eight fields for a feature entry: support and rights lists, launch info, display icon and
 * name, id, priority and marketplace id. The framework serializes it for both requests and
 * responses. Validation is declared by annotations on the getters and is not checked in the
 * setters. compareTo sets a field-by-field order in a fixed sequence, equals is true when
 * compareTo returns zero, and hashCode sums the field hashes. Setters store the references they
 * are given, so a list passed in stays shared with the caller.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * These annotations register the class with the framework as a shape usable as both input and
 * output, under the XML element and namespace given.
 */
@Shape
@Wrapper({WrapperType.INPUT, WrapperType.OUTPUT})
@XmlName("MerchantMobileFeature")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class MerchantMobileFeature
implements Comparable<MerchantMobileFeature>
{
    // This list is compared first in compareTo, so it decides the order before any other field;
    // null is allowed and sorts before any list.
    private List<PlatformSupport> supportInfo;
    private List<String> featureRights;
    private LaunchInfo launchInfo;
    private String displayIcon;
    private String featureId;
    // Boxed so it can be absent; a null priority sorts before any value, but only once every
    // earlier field in compareTo has tied.
    private Long priority;
    private String marketplaceId;
    private String displayName;

    public List<PlatformSupport> getSupportInfo()
    {
        return this.supportInfo;
    }

    public void setSupportInfo(List<PlatformSupport> supportInfo)
    {
        // Stores the caller's list itself, so later changes to that list show through this object
        // and shift its hashCode and ordering.
        this.supportInfo = supportInfo;
    }

    // Applies the framework's nested constraints to each element of the list during framework
    // validation, not in the setter.
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getFeatureRights()
    {
        return this.featureRights;
    }

    public void setFeatureRights(List<String> featureRights)
    {
        this.featureRights = featureRights;
    }

    public LaunchInfo getLaunchInfo()
    {
        return this.launchInfo;
    }

    public void setLaunchInfo(LaunchInfo launchInfo)
    {
        this.launchInfo = launchInfo;
    }

    public String getDisplayIcon()
    {
        return this.displayIcon;
    }

    public void setDisplayIcon(String displayIcon)
    {
        this.displayIcon = displayIcon;
    }

    // Marks featureId as required and between 1 and 255 characters for framework validation;
    // setFeatureId below still stores null, empty or longer strings without a check.
    @MaxLength(255) @MinLength(1) @Required
    public String getFeatureId()
    {
        return this.featureId;
    }

    public void setFeatureId(String featureId)
    {
        this.featureId = featureId;
    }

    public Long getPriority()
    {
        return this.priority;
    }

    public void setPriority(Long priority)
    {
        this.priority = priority;
    }

    public String getMarketplaceId()
    {
        return this.marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId)
    {
        this.marketplaceId = marketplaceId;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    @Deprecated
    public int hashCode()
    {
        // Starts at 1 and adds each field's hash, with 0 for null, so the int sum wraps silently
        // on overflow. With every field null the result is 1; with only priority set to 5L it is 1
        // + 5 = 6.
        int hashCode = 1;
        hashCode = hashCode + ((getSupportInfo() == null) ? 0 : getSupportInfo().hashCode());
        hashCode = hashCode + ((getFeatureRights() == null) ? 0 : getFeatureRights().hashCode());
        hashCode = hashCode + ((getLaunchInfo() == null) ? 0 : getLaunchInfo().hashCode());
        hashCode = hashCode + ((getDisplayIcon() == null) ? 0 : getDisplayIcon().hashCode());
        hashCode = hashCode + ((getFeatureId() == null) ? 0 : getFeatureId().hashCode());
        hashCode = hashCode + ((getPriority() == null) ? 0 : getPriority().hashCode());
        hashCode = hashCode + ((getMarketplaceId() == null) ? 0 : getMarketplaceId().hashCode());
        hashCode = hashCode + ((getDisplayName() == null) ? 0 : getDisplayName().hashCode());
        return hashCode;
    }

    @Deprecated
    public boolean equals(Object obj)
    {
        // An identity match returns at once. The instanceof test fails for null and for other
        // types, so equals(null) is false; otherwise equality means compareTo finds all eight
        // fields tied.
        if (obj == this) return true;
        if ((obj instanceof MerchantMobileFeature) == false) return false;
        return this.compareTo((MerchantMobileFeature)obj) == 0;
    }

    @Deprecated
    public int compareTo(MerchantMobileFeature that)
    {
        // A null argument yields -1, so a non-null instance orders ahead of null; the same
        // instance yields 0 without reading any field.
        if (that == null) return -1;
        if (that == this) return 0;
        int result;

        List<PlatformSupport> thisSupportInfo = this.getSupportInfo();
        List<PlatformSupport> thatSupportInfo = that.getSupportInfo();
        // The reference check skips the field when both sides hold the same object or are both
        // null. Otherwise a null on this side returns -1 and a null on the other side returns 1.
        if (thisSupportInfo != thatSupportInfo) {
            if (thisSupportInfo == null) return -1;
            if (thatSupportInfo == null) return 1;
            // Standard lists such as ArrayList do not implement Comparable, so lists usually take
            // the else branch. When equals reports a difference, the lower hash code sorts first;
            // if the two hashes match, the field counts as a tie and the next field decides.
            if (thisSupportInfo instanceof Comparable) {
                result = ((Comparable) thisSupportInfo).compareTo(thatSupportInfo);
                if (result != 0) return result;
            } else if (thisSupportInfo.equals(thatSupportInfo) == false) {
                int thisHash = thisSupportInfo.hashCode();
                int thatHash = thatSupportInfo.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        List<String> thisFeatureRights = this.getFeatureRights();
        List<String> thatFeatureRights = that.getFeatureRights();
        if (thisFeatureRights != thatFeatureRights) {
            if (thisFeatureRights == null) return -1;
            if (thatFeatureRights == null) return 1;
            if (thisFeatureRights instanceof Comparable) {
                result = ((Comparable) thisFeatureRights).compareTo(thatFeatureRights);
                if (result != 0) return result;
            } else if (thisFeatureRights.equals(thatFeatureRights) == false) {
                int thisHash = thisFeatureRights.hashCode();
                int thatHash = thatFeatureRights.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        LaunchInfo thisLaunchInfo = this.getLaunchInfo();
        LaunchInfo thatLaunchInfo = that.getLaunchInfo();
        if (thisLaunchInfo != thatLaunchInfo) {
            if (thisLaunchInfo == null) return -1;
            if (thatLaunchInfo == null) return 1;
            // The order of LaunchInfo values comes from their own compareTo only if that type
            // implements Comparable; otherwise the same equals-then-hash fallback applies.
            if (thisLaunchInfo instanceof Comparable) {
                result = ((Comparable) thisLaunchInfo).compareTo(thatLaunchInfo);
                if (result != 0) return result;
            } else if (thisLaunchInfo.equals(thatLaunchInfo) == false) {
                int thisHash = thisLaunchInfo.hashCode();
                int thatHash = thatLaunchInfo.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisDisplayIcon = this.getDisplayIcon();
        String thatDisplayIcon = that.getDisplayIcon();
        if (thisDisplayIcon != thatDisplayIcon) {
            if (thisDisplayIcon == null) return -1;
            if (thatDisplayIcon == null) return 1;
            if (thisDisplayIcon instanceof Comparable) {
                result = ((Comparable) thisDisplayIcon).compareTo(thatDisplayIcon);
                if (result != 0) return result;
            } else if (thisDisplayIcon.equals(thatDisplayIcon) == false) {
                int thisHash = thisDisplayIcon.hashCode();
                int thatHash = thatDisplayIcon.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisFeatureId = this.getFeatureId();
        String thatFeatureId = that.getFeatureId();
        if (thisFeatureId != thatFeatureId) {
            if (thisFeatureId == null) return -1;
            if (thatFeatureId == null) return 1;
            if (thisFeatureId instanceof Comparable) {
                // String is always Comparable, so ids order lexicographically: "a" against "b"
                // gives a negative result and ends the comparison.
                result = ((Comparable) thisFeatureId).compareTo(thatFeatureId);
                if (result != 0) return result;
            } else if (thisFeatureId.equals(thatFeatureId) == false) {
                int thisHash = thisFeatureId.hashCode();
                int thatHash = thatFeatureId.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        Long thisPriority = this.getPriority();
        Long thatPriority = that.getPriority();
        if (thisPriority != thatPriority) {
            if (thisPriority == null) return -1;
            if (thatPriority == null) return 1;
            if (thisPriority instanceof Comparable) {
                // Long compares numerically: a priority of 5 against 10 gives -1, but only when
                // all five earlier fields tied.
                result = ((Comparable) thisPriority).compareTo(thatPriority);
                if (result != 0) return result;
            } else if (thisPriority.equals(thatPriority) == false) {
                int thisHash = thisPriority.hashCode();
                int thatHash = thatPriority.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisMarketplaceId = this.getMarketplaceId();
        String thatMarketplaceId = that.getMarketplaceId();
        if (thisMarketplaceId != thatMarketplaceId) {
            if (thisMarketplaceId == null) return -1;
            if (thatMarketplaceId == null) return 1;
            if (thisMarketplaceId instanceof Comparable) {
                result = ((Comparable) thisMarketplaceId).compareTo(thatMarketplaceId);
                if (result != 0) return result;
            } else if (thisMarketplaceId.equals(thatMarketplaceId) == false) {
                int thisHash = thisMarketplaceId.hashCode();
                int thatHash = thatMarketplaceId.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        String thisDisplayName = this.getDisplayName();
        String thatDisplayName = that.getDisplayName();
        if (thisDisplayName != thatDisplayName) {
            if (thisDisplayName == null) return -1;
            if (thatDisplayName == null) return 1;
            if (thisDisplayName instanceof Comparable) {
                result = ((Comparable) thisDisplayName).compareTo(thatDisplayName);
                if (result != 0) return result;
            } else if (thisDisplayName.equals(thatDisplayName) == false) {
                int thisHash = thisDisplayName.hashCode();
                int thatHash = thatDisplayName.hashCode();
                if (thisHash < thatHash) return -1;
                if (thisHash > thatHash) return 1;
            }
        }

        // Reached only when all eight fields tied in turn.
        return 0;
    }
}
