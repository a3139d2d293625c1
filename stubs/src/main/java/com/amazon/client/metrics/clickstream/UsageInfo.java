// Stand-in for the device metrics client's UsageInfo (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics.clickstream;

public class UsageInfo {
    public final String pageType;
    public final String hitType;
    public final String team;
    public final String siteVariant;
    public String pageAction;
    public String pageTypeID;
    public String subPageType;

    public UsageInfo(String pageType, String hitType, String team, String siteVariant) {
        this.pageType = pageType;
        this.hitType = hitType;
        this.team = team;
        this.siteVariant = siteVariant;
    }

    public void setPageAction(String pageAction) {
        this.pageAction = pageAction;
    }

    public void setPageTypeID(String pageTypeID) {
        this.pageTypeID = pageTypeID;
    }

    public void setSubPageType(String subPageType) {
        this.subPageType = subPageType;
    }

    @Override
    public String toString() {
        return "{pageType=" + pageType + ", hitType=" + hitType + ", team=" + team + ", siteVariant=" + siteVariant
                + ", pageAction=" + pageAction + ", pageTypeID=" + pageTypeID + ", subPageType=" + subPageType + "}";
    }
}
