package com.amazon.ember.restaurant.merchant.localization;

import com.amazon.ember.restaurant.merchant.R;

/**
 * An enumerated type for possible target marketplaces for the application
 */
public enum Marketplace {

    /**
     * Development marketplace for IN
     */
    IN_DEVO("IN", "A2AKTU3CNEHXR",
            "India Development", "https://merchant-devo.example", R.drawable.icon_flag_in, "\u20B9", "INR"),
    /**
     * Gamma marketplace for IN
     */
    IN_GAMMA("IN", "A1PM6DW4PICP7D",
            "India", "https://merchant-preprod.example", R.drawable.icon_flag_in, "\u20B9", "INR"),
    /**
     * The marketplace for India
     */
    IN("IN", "A1PM6DW4PICP7D",
            "India", "https://merchant.example", R.drawable.icon_flag_in, "\u20B9", "INR");

    /**
     * These fields are public and writable, so an assignment changes the shared enum constant for
     * every caller until the process ends.
     */
    public String marketplaceCode;
    public String obfuscatedMarketplaceId;
    public String displayName;
    public String websiteEndpoint;
    public String currencySymbol;
    public String currencyCode;
    public int flagIcon;

    // Values for India
    public static final String marketplaceCodeIN = "IN";
    /**
     * These constants repeat the arguments passed to IN above. Editing one does not update the
     * enum constant, so both places must change together.
     */
    public static final String obfuscatedMarketplaceIdIN = "A1PM6DW4PICP7D";
    public static final String displayNameIN = "India";
    public static final String websiteEndpointIN = "https://merchant.example";
    public static final String currencyIN = "\u20B9";
    public static final String currencyCodeIN = "INR";
    public static final int flagIconIN = R.drawable.icon_flag_in;

    /**
     * All three marketplaces use the code "IN", so the code alone cannot tell devo, gamma and
     * production apart.
     */
    public static final String marketplaceCodeIN_DEVO = "IN";
    public static final String obfuscatedMarketplaceIdIN_DEVO = "A2AKTU3CNEHXR";
    public static final String displayNameIN_DEVO = "India Development";
    public static final String websiteEndpointIN_DEVO = "https://merchant-devo.example";

    public static final String marketplaceCodeIN_GAMMA = "IN";
    /**
     * Gamma has the same id and display name as IN; only the endpoint differs.
     */
    public static final String obfuscatedMarketplaceIdIN_GAMMA = "A1PM6DW4PICP7D";
    public static final String displayNameIN_GAMMA = "India";
    public static final String websiteEndpointIN_GAMMA = "https://merchant-preprod.example";

    /**
     * Helper constructor for Marketplace enum
     * @param marketplaceCode The code for the marketplace
     * @param obfuscatedMarketplaceId The obfuscated ID of the marketplace
     * @param displayName The name for the marketplace, to be displayed to the user
     * @param websiteEndpoint The main endpoint for marketplace-specific content
     * @param flagIcon The drawable resource of the marketplace flag
     * @param currency The currency symbol of the marketplace
     * @param currencyCode The currency code of the marketplace
     */
    Marketplace(String marketplaceCode, String obfuscatedMarketplaceId, String displayName, String websiteEndpoint, int flagIcon, String currency, String currencyCode) {
        this.marketplaceCode = marketplaceCode;
        this.obfuscatedMarketplaceId = obfuscatedMarketplaceId;
        this.displayName = displayName;
        this.websiteEndpoint = websiteEndpoint;
        this.flagIcon = flagIcon;
        this.currencySymbol = currency;
        this.currencyCode  = currencyCode;
    }

    @Override
    public String toString() {
        // Currency and flag are left out of this text, and every line, including the last, ends
        // with a newline.
        return String.format("Marketplace Code: %s\nObfuscated MarketplaceID: %s\nDisplayName: %s\nWebsiteEndpoint: %s\n",
                marketplaceCode,
                obfuscatedMarketplaceId,
                displayName,
                websiteEndpoint);
    }
}
