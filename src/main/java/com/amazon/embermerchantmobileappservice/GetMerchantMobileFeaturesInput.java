/*
 * Holds the request data for the merchant mobile features call: a required marketplaceId bound to
 * an HTTP label, plus whatever CommonInput carries. Equality, ordering and hashing all look at
 * marketplaceId first and then pass the decision to CommonInput.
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
@XmlName("GetMerchantMobileFeaturesInput")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetMerchantMobileFeaturesInput extends CommonInput {
    // Accepts any GetMerchantMobileFeaturesInput, including subclasses, and calls it equal only
    // when compareTo returns 0.
    @Override
    @Deprecated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetMerchantMobileFeaturesInput) {
            return compareTo((GetMerchantMobileFeaturesInput) o) == 0;
        }
        return false;
    }

    // A null argument gives -1 and a CommonInput of another type gives 1. When the marketplace IDs
    // differ, String ordering decides: "A1" against "B2" gives 'A' - 'B' = -1. When they match,
    // CommonInput's comparison decides.
    @Override
    @Deprecated
    public int compareTo(@Deprecated CommonInput o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        if (!(o instanceof GetMerchantMobileFeaturesInput)) {
            return 1;
        }
        GetMerchantMobileFeaturesInput other = (GetMerchantMobileFeaturesInput) o;
        
        String lhsMarketplaceId = getMarketplaceId();
        String rhsMarketplaceId = other.getMarketplaceId();
        // Same reference, including both null, skips straight to the superclass comparison. A null
        // on only one side sorts first.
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
        // Adds the marketplaceId hash to 1, then folds in the superclass hash. With a null ID this
        // is 31 * 1 + super.hashCode().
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
