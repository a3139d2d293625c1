package com.amazon.ember.restaurant.merchant.localization;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;

/**
 * All things marketplace-specific. It provides methods to get the current marketplace
 * and a way of getting marketplace-specific endpoints
 */
public enum MarketplaceManager {

    /**
     * A single-element enum gives one process-wide instance. It keeps no state of its own, and
     * every read goes to SharedPreferences.
     */
    INSTANCE;
    private static final String SAVED_MARKETPLACE_KEY = "savedMarketplaceKey";

    /**
     * Reads the saved marketplace code from SharedPreferences, defaulting to IN,
     * and resolves the marketplace for it
     * @return A Marketplace object representing the current marketplace
     */
    public Marketplace getCurrentMarketplace(Context c) {
        // With no saved value this falls back to "IN". The result still comes only from the beta
        // and gamma flags.
        String savedMarketplace = SharedPreferenceManager.getPreference(c, SAVED_MARKETPLACE_KEY, Marketplace.marketplaceCodeIN);
        return getMarketplaceForMarketplaceCode(c, savedMarketplace);
    }

    /**
     * Write the given marketplace in the shared preference.
     *
     * @param newMarketplace
     */
    public void updateCurrentMarketplace(Context context, String newMarketplace) {
        // Saving a different code here does not change what getCurrentMarketplace returns, because
        // that lookup ignores the code.
        SharedPreferenceManager.setPreference(context, SAVED_MARKETPLACE_KEY, newMarketplace);
    }

    /**
     * Picks the marketplace from the beta and gamma preferences; the marketplace code is not used
     * @param marketplaceCode a two letter ISO marketplace code
     * @return An object conforming to Marketplace
     */
    private Marketplace getMarketplaceForMarketplaceCode(Context context, String marketplaceCode) {
        // Target IN_DEVO Marketplace if beta marketplace is enabled, otherwise IN_GAMMA or IN
        boolean isBetaEnabled = SharedPreferenceManager.getBooleanPreference(context, "use-beta-marketplace", false);
        Marketplace marketplace;
        // Beta takes priority. The gamma flag is read only when beta is off, so with both set the
        // result is IN_DEVO.
        if(isBetaEnabled)
            marketplace = Marketplace.IN_DEVO;
        else
        {
            boolean isGammaEnabled = SharedPreferenceManager.getBooleanPreference(context, "use-gamma-marketplace", false);
            marketplace = (isGammaEnabled ? Marketplace.IN_GAMMA : Marketplace.IN);
        }
        return marketplace;
    }

    /**
     * Returns the EMMAS Endpoint for the current marketplace, unless overridden in preferences
     */
    public String getEMMASEndpoint(Context c) {
        // Preferences are read on each call, so an override or flag change applies on the next
        // call. The fallback is the same websiteEndpoint used by getRMWAEndpoint.
        return SharedPreferenceManager.getPreference(c, "override-emmas-base-url", getCurrentMarketplace(c).websiteEndpoint);
    }

    /**
     * Returns the RMWA Endpoint for the current marketplace, unless overridden in preferences
     */
    public String getRMWAEndpoint(Context c) {
        // Only the override key differs from getEMMASEndpoint. With neither override set, both
        // methods return the same URL.
        return SharedPreferenceManager.getPreference(c, "override-rmwa-base-url", getCurrentMarketplace(c).websiteEndpoint);
    }

}
