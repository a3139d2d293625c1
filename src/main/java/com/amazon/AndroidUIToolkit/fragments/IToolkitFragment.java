package com.amazon.AndroidUIToolkit.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Represents a toolkit fragment
 */
public interface IToolkitFragment {
  /**
   * Set up the view for this fragment.
   * @return Root view
   */
  View initializeFragmentView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState);

  /**
   * The view container into which the fragment's view has been placed.
   * @return UI injected view container
   */
  ViewGroup getUITRenderedViewContainer();

  /**
   * A container for "fixed position" components
   * @return A viewgroup for fixed position components
   */
  ViewGroup getPositionFixedComponentContainer();

  /**
   * Reload a fragment
   */
  void reload();

  /**
   * Get the new uri that this fragment is navigating to.
   * @return new uri
   */
  Uri getUri();

  /**
   * Get a URI which was used to navigate here, if any
   * @return Uri optional from-location
   */
  Uri getFromUri();

  /**
   * Navigate to the given destination
   * @param destination destination Uri
   */
  void navigateTo(Uri destination);


  /**
   * Gives the support-library fragment manager for this fragment.
   */
  FragmentManager getFragmentManager();
}
