package com.amazon.AndroidUIToolkitContracts.parser;

import java.util.Locale;

/**
 * Parsed from text by upper-casing the name.
 */
public enum DataPriority
{
    // everything needs to parse to this enum by toUpperCase()

    /**
     * This tells the parser, do everything you can to make a usable stream,
     * this is default.
     */
    NONE            (0),

    /**
     * This tells the parser to prioritize highest usability requirements.
     * Targeted to fastest return to user which may require additional DOM
     * comparisons and overhead.
     */
    HIGH            (1),

    /**
     * This tells the parser to prioritize balanced speed and usability.
     */
    MEDIUM          (2),

    /**
     * This tells the parser to only fetch bare minimum to show page on screen
     */
    LOW             (3),

    /**
     * This tells the parser to absolutely fetch everything. This is not recommended.
     */
    COMPLETE        (100);

    /**
     * COMPLETE is 100, well apart from the 0 to 3 levels.
     */
    private final int value;

    private DataPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown names fall back to NONE; a null priority throws NullPointerException, which is not
     * caught.
     */
    public static DataPriority parse(String priority) {
        DataPriority inst;
        try {
            // Locale.ROOT keeps upper-casing the same in every locale, so "high" always maps to
            // HIGH.
            inst = Enum.valueOf(DataPriority.class, priority.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            inst = NONE;
        }

        return inst;
    }
}
