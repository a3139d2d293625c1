/*
 * Holds the onboarding status page content that the service returns: titles, subtitles, address
 * and contact lines, a URL, the device status and a flag for the new experience. compareTo orders
 * two instances field by field in a fixed sequence, and the first difference decides. equals
 * reuses that result. hashCode sums the field hashes, so it does not depend on field order. The
 * getters and setters only store and return references, without copying.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetOnboardingStatusResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetOnboardingStatusResponse implements Comparable<GetOnboardingStatusResponse> {
    // Objects are equal only if compareTo finds no difference in any of the nine fields.
    @Override
    @Deprecated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetOnboardingStatusResponse) {
            return compareTo((GetOnboardingStatusResponse) o) == 0;
        }
        return false;
    }

    // Fields are compared in this order: bottomTitle, addressLines, shouldUseNewExperience, url,
    // subtitle, deviceStatus, contactInfo, title, bottomSubtitle. Moving a block changes the sort
    // order of every caller that sorts these objects.
    @Override
    @Deprecated
    public int compareTo(@Deprecated GetOnboardingStatusResponse other) {
        // A null argument sorts this object first by returning -1. The same instance returns 0
        // straight away.
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        
        String lhsBottomTitle = getBottomTitle();
        String rhsBottomTitle = other.getBottomTitle();
        // For each String field, identical references or two nulls count as a match. A null on one
        // side sorts before a value. Two non-null Strings always use String.compareTo, so the hash
        // branch is not reached.
        if (lhsBottomTitle != rhsBottomTitle) {
            if (lhsBottomTitle == null) {
                return -1;
            } else if (rhsBottomTitle == null) {
                return 1;
            } else if (lhsBottomTitle instanceof Comparable) {
                int rc = ((Comparable<String>) lhsBottomTitle).compareTo(rhsBottomTitle);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsBottomTitle.equals(rhsBottomTitle)) {
                int lhsHash = lhsBottomTitle.hashCode();
                int rhsHash = rhsBottomTitle.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        List<String> lhsAddressLines = getAddressLines();
        List<String> rhsAddressLines = other.getAddressLines();
        // A list is compared directly only if its class implements Comparable. Otherwise the lists
        // are checked with equals and ordered by hash code. When the hash codes also match,
        // comparison goes on to the next field.
        if (lhsAddressLines != rhsAddressLines) {
            if (lhsAddressLines == null) {
                return -1;
            } else if (rhsAddressLines == null) {
                return 1;
            } else if (lhsAddressLines instanceof Comparable) {
                int rc = ((Comparable<List<String>>) lhsAddressLines).compareTo(rhsAddressLines);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsAddressLines.equals(rhsAddressLines)) {
                int lhsHash = lhsAddressLines.hashCode();
                int rhsHash = rhsAddressLines.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        boolean lhsShouldUseNewExperience = isShouldUseNewExperience();
        boolean rhsShouldUseNewExperience = other.isShouldUseNewExperience();
        // false sorts before true: an object with false against one with true returns -1, and the
        // reverse returns 1.
        if (lhsShouldUseNewExperience == false && rhsShouldUseNewExperience == true) {
            return -1;
        } else if (lhsShouldUseNewExperience == true && rhsShouldUseNewExperience == false) {
            return 1;
        }
        
        String lhsUrl = getUrl();
        String rhsUrl = other.getUrl();
        if (lhsUrl != rhsUrl) {
            if (lhsUrl == null) {
                return -1;
            } else if (rhsUrl == null) {
                return 1;
            } else if (lhsUrl instanceof Comparable) {
                int rc = ((Comparable<String>) lhsUrl).compareTo(rhsUrl);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsUrl.equals(rhsUrl)) {
                int lhsHash = lhsUrl.hashCode();
                int rhsHash = rhsUrl.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        String lhsSubtitle = getSubtitle();
        String rhsSubtitle = other.getSubtitle();
        if (lhsSubtitle != rhsSubtitle) {
            if (lhsSubtitle == null) {
                return -1;
            } else if (rhsSubtitle == null) {
                return 1;
            } else if (lhsSubtitle instanceof Comparable) {
                int rc = ((Comparable<String>) lhsSubtitle).compareTo(rhsSubtitle);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsSubtitle.equals(rhsSubtitle)) {
                int lhsHash = lhsSubtitle.hashCode();
                int rhsHash = rhsSubtitle.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        String lhsDeviceStatus = getDeviceStatus();
        String rhsDeviceStatus = other.getDeviceStatus();
        // deviceStatus is ordered as plain text, so the four annotated values sort "Active" <
        // "Inactive" < "Pending" < "Unpaired".
        if (lhsDeviceStatus != rhsDeviceStatus) {
            if (lhsDeviceStatus == null) {
                return -1;
            } else if (rhsDeviceStatus == null) {
                return 1;
            } else if (lhsDeviceStatus instanceof Comparable) {
                int rc = ((Comparable<String>) lhsDeviceStatus).compareTo(rhsDeviceStatus);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsDeviceStatus.equals(rhsDeviceStatus)) {
                int lhsHash = lhsDeviceStatus.hashCode();
                int rhsHash = rhsDeviceStatus.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        List<String> lhsContactInfo = getContactInfo();
        List<String> rhsContactInfo = other.getContactInfo();
        if (lhsContactInfo != rhsContactInfo) {
            if (lhsContactInfo == null) {
                return -1;
            } else if (rhsContactInfo == null) {
                return 1;
            } else if (lhsContactInfo instanceof Comparable) {
                int rc = ((Comparable<List<String>>) lhsContactInfo).compareTo(rhsContactInfo);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsContactInfo.equals(rhsContactInfo)) {
                int lhsHash = lhsContactInfo.hashCode();
                int rhsHash = rhsContactInfo.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        String lhsTitle = getTitle();
        String rhsTitle = other.getTitle();
        if (lhsTitle != rhsTitle) {
            if (lhsTitle == null) {
                return -1;
            } else if (rhsTitle == null) {
                return 1;
            } else if (lhsTitle instanceof Comparable) {
                int rc = ((Comparable<String>) lhsTitle).compareTo(rhsTitle);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsTitle.equals(rhsTitle)) {
                int lhsHash = lhsTitle.hashCode();
                int rhsHash = rhsTitle.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        // Reuses the bottomTitle local variables to hold the bottomSubtitle values, which are
        // compared last, after title.
        lhsBottomTitle = getBottomSubtitle();
        rhsBottomTitle = other.getBottomSubtitle();
        if (lhsBottomTitle != rhsBottomTitle) {
            if (lhsBottomTitle == null) {
                return -1;
            } else if (rhsBottomTitle == null) {
                return 1;
            } else if (lhsBottomTitle instanceof Comparable) {
                int rc = ((Comparable<String>) lhsBottomTitle).compareTo(rhsBottomTitle);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsBottomTitle.equals(rhsBottomTitle)) {
                int lhsHash = lhsBottomTitle.hashCode();
                int rhsHash = rhsBottomTitle.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        // Reaching this point means all nine fields matched.
        return 0;
    }
    
    // Each field adds its hash, or 0 when it is null, to a running total that starts at 1. Because
    // addition does not depend on order, swapping the values of title and subtitle gives the same
    // hash.
    @Override
    @Deprecated
    public int hashCode() {
        int result = 1;
        
        result = result + (getBottomTitle() == null ? 0 : getBottomTitle().hashCode());
        result = result + (getAddressLines() == null ? 0 : getAddressLines().hashCode());
        // The flag adds 1 when it is true. An object with every field null and the flag false
        // hashes to 1, and with the flag true it hashes to 2.
        result = result + (isShouldUseNewExperience() ? 1 : 0);
        result = result + (getUrl() == null ? 0 : getUrl().hashCode());
        result = result + (getSubtitle() == null ? 0 : getSubtitle().hashCode());
        result = result + (getDeviceStatus() == null ? 0 : getDeviceStatus().hashCode());
        result = result + (getContactInfo() == null ? 0 : getContactInfo().hashCode());
        result = result + (getTitle() == null ? 0 : getTitle().hashCode());
        result = result + (getBottomSubtitle() == null ? 0 : getBottomSubtitle().hashCode());
        
        return result;
    }

    private String bottomTitle;

    /**
     * The text for bottom title
     */
    public String getBottomTitle() {
        return this.bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    // The getter returns this list reference itself. Changing the list afterwards changes what
    // compareTo and hashCode see.
    private List<String> addressLines;

    /**
     * Address lines to be shown on onboarding status page
     */
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getAddressLines() {
        return this.addressLines;
    }

    public void setAddressLines(List<String> addressLines) {
        this.addressLines = addressLines;
    }

    // The default is false, so an instance that was never set sorts before one whose flag is true.
    private boolean shouldUseNewExperience;

    /**
     * True to direct user to new onboarding experience
     */
    public boolean isShouldUseNewExperience() {
        return this.shouldUseNewExperience;
    }

    public void setShouldUseNewExperience(boolean shouldUseNewExperience) {
        this.shouldUseNewExperience = shouldUseNewExperience;
    }

    private String url;

    /**
     * The URL for the onboarding workflow.
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String subtitle;

    /**
     * The text for sub title
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    // The getter declares the allowed values as Unpaired, Pending, Active and Inactive. The setter
    // stores any string it is given without checking it.
    private String deviceStatus;

    /**
     * The enum status of the device
     */
    @EnumValues({ "Unpaired", "Pending", "Active", "Inactive" })
    public String getDeviceStatus() {
        return this.deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    // Stored and returned as the same reference, like addressLines. It is compared after
    // deviceStatus and before title.
    private List<String> contactInfo;

    /**
     * Contact information lines
     */
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getContactInfo() {
        return this.contactInfo;
    }

    public void setContactInfo(List<String> contactInfo) {
        this.contactInfo = contactInfo;
    }

    private String title;

    /**
     * The text for title
     */
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Compared last in compareTo, so it only decides between objects whose other eight fields all
    // match.
    private String bottomSubtitle;

    /**
     * The text for bottom sub title
     */
    public String getBottomSubtitle() {
        return this.bottomSubtitle;
    }

    public void setBottomSubtitle(String bottomSubtitle) {
        this.bottomSubtitle = bottomSubtitle;
    }
}
