package com.amazon.AndroidUIToolkitContracts.activities;

/**
 * Classes should implement this interface if they are to UIToolkitFragments in the activity for Setting ActionBar
 */
public interface SetActionBarTitle {

    /**
     * Sets the action bar text to the given title.
     */
    public void setActionBarTitle(String title);

}
