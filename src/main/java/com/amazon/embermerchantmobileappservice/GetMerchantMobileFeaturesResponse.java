/*
 * Carries the response for the merchant mobile features call, which is a single list of
 * MerchantMobileFeature values. Equality and ordering both come from compareTo, which looks only
 * at that list. hashCode uses the same list.
 */
package com.amazon.embermerchantmobileappservice;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.WrapperType;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper({ WrapperType.INPUT, WrapperType.OUTPUT })
@XmlName("GetMerchantMobileFeaturesResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.embermerchantmobileappservice/")
public class GetMerchantMobileFeaturesResponse implements Comparable<GetMerchantMobileFeaturesResponse> {
    // Two responses are equal exactly when compareTo returns 0 for them.
    @Override
    @Deprecated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetMerchantMobileFeaturesResponse) {
            return compareTo((GetMerchantMobileFeaturesResponse) o) == 0;
        }
        return false;
    }

    // A null argument gives -1 and the same instance gives 0. If both lists are the same reference
    // or both null, the result is 0. If only one is null, that side sorts first.
    @Override
    @Deprecated
    public int compareTo(@Deprecated GetMerchantMobileFeaturesResponse other) {
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        
        List<MerchantMobileFeature> lhsMerchantMobileFeatureList = getMerchantMobileFeatureList();
        List<MerchantMobileFeature> rhsMerchantMobileFeatureList = other.getMerchantMobileFeatureList();
        if (lhsMerchantMobileFeatureList != rhsMerchantMobileFeatureList) {
            if (lhsMerchantMobileFeatureList == null) {
                return -1;
            } else if (rhsMerchantMobileFeatureList == null) {
                return 1;
            } else if (lhsMerchantMobileFeatureList instanceof Comparable) {
                int rc = ((Comparable)lhsMerchantMobileFeatureList).compareTo(rhsMerchantMobileFeatureList);
                if (rc != 0) {
                    return rc;
                }
            } else if (!lhsMerchantMobileFeatureList.equals(rhsMerchantMobileFeatureList)) {
                int lhsHash = lhsMerchantMobileFeatureList.hashCode();
                int rhsHash = rhsMerchantMobileFeatureList.hashCode();
                if (lhsHash < rhsHash) {
                    return -1;
                } else if (lhsHash > rhsHash) {
                    return 1;
                }
            }
        }
        
        return 0;
    }
    
    @Override
    @Deprecated
    public int hashCode() {
        // Adds the list hash to 1. A null list gives 1, and an empty list gives 2, because an
        // empty List hashes to 1.
        int result = 1;
        
        result = result + (getMerchantMobileFeatureList() == null ? 0 : getMerchantMobileFeatureList().hashCode());
        
        return result;
    }

    // The getter and setter hand out and store this same list reference. Changes a caller makes to
    // the list therefore show up in equals, compareTo and hashCode.
    private List<MerchantMobileFeature> merchantMobileFeatureList;

    /**
     * The list of mobile features applicable to the marketplace.
     */
    public List<MerchantMobileFeature> getMerchantMobileFeatureList() {
        return this.merchantMobileFeatureList;
    }

    public void setMerchantMobileFeatureList(List<MerchantMobileFeature> merchantMobileFeatureList) {
        this.merchantMobileFeatureList = merchantMobileFeatureList;
    }
}
