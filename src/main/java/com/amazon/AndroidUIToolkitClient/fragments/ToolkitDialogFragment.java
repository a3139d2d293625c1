/*
 * Supplies the concrete dialog layout for BaseToolkitDialogFragment. It inflates
 * uit_dialog_container and exposes its main container for rendered content and a separate
 * container for position-fixed components. It also lets outside touches close the dialog and sets
 * the window width in onStart.
 */
package com.amazon.AndroidUIToolkitClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkitClient.R;

/**
 * Dialog fragment implementing the AUIT rendering.
 */
public class ToolkitDialogFragment extends BaseToolkitDialogFragment {

    /**
     * Width in density-independent units; onStart scales it by display density, so 448 at density
     * 2.0 gives 896 pixels.
     */
    private static final int DIALOG_WIDTH = 448;

    View fragmentView;
    ViewGroup uitRenderedViewContainer;
    ViewGroup positionFixedContainer;

    public ToolkitDialogFragment() {
    }

    @Override
    public View initializeFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.uit_dialog_container, container);
        uitRenderedViewContainer = (ViewGroup)fragmentView.findViewById(R.id.mainContainer);
        positionFixedContainer = (ViewGroup)fragmentView.findViewById(R.id.positionFixedContainer);
        return fragmentView;
    }

    @Override
    public ViewGroup getUITRenderedViewContainer() {
        return uitRenderedViewContainer;
    }

    @Override
    public ViewGroup getPositionFixedComponentContainer() {
        return positionFixedContainer;
    }

    @Override
    protected boolean isCloseableOnTouchOutside() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        int realWidth = (int) (DIALOG_WIDTH * getActivity().getResources().getDisplayMetrics().density);
        // Only the width is overridden; the window keeps its current height attribute.
        getDialog().getWindow().setLayout(realWidth, getDialog().getWindow().getAttributes().height);
    }
}
