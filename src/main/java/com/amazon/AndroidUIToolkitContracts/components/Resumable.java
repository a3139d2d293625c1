package com.amazon.AndroidUIToolkitContracts.components;

/**
 * For components that react to the host's pause and resume.
 */
public interface Resumable {

    /**
     * Lets the component know that an onPause has occured
     */
    void onPause();

    /**
     * Lets the component know that an onResume has occured
     */
    void onResume();

}
