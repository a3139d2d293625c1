/*
 * Holds the request data for the onboarding status call: a required marketplaceId bound to an HTTP
 * label, on top of CommonInput. equals, compareTo and hashCode each check marketplaceId and then
 * defer to CommonInput for the rest of the comparison or hash.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.HttpLabel;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetOnboardingStatusInput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetOnboardingStatusInput extends CommonInput {
    // Any GetOnboardingStatusInput, subclasses included, is equal when compareTo gives 0.
    @Override
    @Deprecated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetOnboardingStatusInput) {
            return compareTo((GetOnboardingStatusInput) o) == 0;
        }
        return false;
    }

    // A null argument returns -1 and a CommonInput that is not this type returns 1. Otherwise the
    // marketplace IDs are compared first, and CommonInput.compareTo settles ties.
    @Override
    @Deprecated
    public int compareTo(@Deprecated CommonInput o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        if (!(o instanceof GetOnboardingStatusInput)) {
            return 1;
        }
        GetOnboardingStatusInput other = (GetOnboardingStatusInput) o;
        
        String lhsMarketplaceId = getMarketplaceId();
        String rhsMarketplaceId = other.getMarketplaceId();
        // Identical references, or both null, move on to the superclass. A lone null sorts first.
        if (lhsMarketplaceId != rhsMarketplaceId) {
            if (lhsMarketplaceId == null) {
                return -1;
            } else if (rhsMarketplaceId == null) {
                return 1;
            } else if (lhsMarketplaceId instanceof Comparable) {
                int rc = ((Comparable<String>) lhsMarketplaceId).compareTo(rhsMarketplaceId);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsMarketplaceId.equals(rhsMarketplaceId)) {
                int lhsHash = lhsMarketplaceId.hashCode();
                int rhsHash = rhsMarketplaceId.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        return super.compareTo(o);
    }
    
    @Override
    @Deprecated
    public int hashCode() {
        // Starts from 1 plus the marketplaceId hash, or plus 0 when it is null. It then computes
        // 31 times that value plus super.hashCode().
        final int prime = 31;
        int result = 1;
        
        result = result + (getMarketplaceId() == null ? 0 : getMarketplaceId().hashCode());
        result = prime * result + super.hashCode();
        
        return result;
    }

    private String marketplaceId;

    @HttpLabel("marketplaceId")
    @Required
    public String getMarketplaceId() {
        return this.marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }
}
