/*
 * Carries the eight optional string fields of a metrics event. Callers start from builder() and
 * chain the with methods, then read the fields back through the getters. There is no separate
 * build step: builder() returns the event itself, and each with method overwrites one field and
 * returns the same object. A field that is never set reads as null, nothing is checked, and the
 * event stays mutable after it is passed on.
 */
package com.amazon.ember.restaurant.merchant.metrics;

/**
 * This class is an abstraction of the Metrics event used by the DCM framework
 */
public class DCMEvent {
    private String mEventUniqueIdentifier = null;
    private String mAdditionalRequestData = null;
    private String mHitType = null;
    private String mPageAction = null;
    private String mPageType = null;
    private String mPageTypeId = null;
    private String mRefMarker = null;
    private String mSubPageType = null;

    /**
     * Each call creates a new instance, so two chains never share fields.
     */
    public static DCMEvent builder() {
        return new DCMEvent();
    }

    /**
     * Setting a field twice keeps the last value, and passing null clears it.
     */
    public DCMEvent withEventUniqueIdentifier(String eventUniqueIdentifier) {
        this.mEventUniqueIdentifier = eventUniqueIdentifier;
        return this;
    }

    public DCMEvent withAdditionalRequestData(String additionalRequestData) {
        this.mAdditionalRequestData = additionalRequestData;
        return this;
    }

    public DCMEvent withHitType(String hitType) {
        this.mHitType = hitType;
        return this;
    }

    public DCMEvent withPageAction(String pageAction) {
        this.mPageAction = pageAction;
        return this;
    }

    public DCMEvent withPageType(String pageType) {
        this.mPageType = pageType;
        return this;
    }

    public DCMEvent withPageTypeId(String pageTypeId) {
        this.mPageTypeId = pageTypeId;
        return this;
    }

    public DCMEvent withRefMarker(String refMarker) {
        this.mRefMarker = refMarker;
        return this;
    }

    public DCMEvent withSubPageType(String subPageType) {
        this.mSubPageType = subPageType;
        return this;
    }

    public String getEventUniqueIdentifier() {
        return mEventUniqueIdentifier;
    }

    public String getAdditionalRequestData() {
        return mAdditionalRequestData;
    }

    public String getHitType() {
        return mHitType;
    }

    public String getPageAction() {
        return mPageAction;
    }

    public String getPageType() {
        return mPageType;
    }

    public String getPageTypeId() {
        return mPageTypeId;
    }

    public String getRefMarker() {
        return mRefMarker;
    }

    public String getSubPageType() {
        return mSubPageType;
    }
}
