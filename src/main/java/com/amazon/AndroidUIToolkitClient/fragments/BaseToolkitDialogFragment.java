/*
 * Builds an AlertDialog whose content a ToolkitRenderer draws from the Uri held in the fragment
 * arguments. onCreateDialog has the subclass inflate the view, then creates the renderer, then
 * starts rendering into the subclass's container. The render is timed from that start until the
 * renderer reports that page loading stopped. Save-state, pause, resume and stop callbacks are
 * forwarded to the renderer once it exists. Navigation goes to the hosting activity when it is a
 * UITContainer.
 */
package com.amazon.AndroidUIToolkitClient.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkit.events.eventbus.EventBusListener;
import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.AndroidUIToolkit.fragments.IToolkitFragment;
import com.amazon.AndroidUIToolkit.request.GenericRequestParams;
import com.amazon.AndroidUIToolkitClient.contracts.UITContainer;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

/**
 * Base dialog fragment implementing the AUIT rendering.
 */
public abstract class BaseToolkitDialogFragment extends DialogFragment implements IToolkitFragment, EventBusListener {

    /**
     * Created anew on each onCreateDialog and must exist before renderViewHierarchy, which starts
     * a Render timing here and stops it from the stop-loading callback.
     */
    protected RecordTime recordTime;
    /**
     * Null until onCreateDialog creates it, which is why every lifecycle forward checks it first.
     */
    ToolkitRenderer toolkitRenderer;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        recordTime = new RecordTime(getActivity());

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent, so the view stays unattached until setView. The subclass
        // must also fill its rendered container here, because getUITRenderedViewContainer is read
        // right after.
        final View dialogView = initializeFragmentView(getActivity().getLayoutInflater(), null, savedInstanceState);
        ViewGroup uitRenderedDialodViewContainer = getUITRenderedViewContainer();
        // Created before renderViewHierarchy, which otherwise only logs and returns without
        // rendering.
        toolkitRenderer = new ToolkitRenderer(getActivity(), this);
        renderViewHierarchy(uitRenderedDialodViewContainer, savedInstanceState);


        dialogBuilder.setView(dialogView);
        Dialog dialog = dialogBuilder.create();
        // The subclass decides through isCloseableOnTouchOutside; the default here keeps the
        // dialog open.
        dialog.setCanceledOnTouchOutside(isCloseableOnTouchOutside());

        return dialog;
    }

    @Override
    public Uri getUri() {
        // The fragment arguments must carry the page address as a string under the "Uri" key.
        final Uri uri = Uri.parse(getArguments().getString("Uri"));
        return uri;
    }

    @Override
    public Uri getFromUri() {
        Bundle fragArgs = getArguments();
        Uri fromUri = null;
        // The origin is optional; without the key the result is null.
        if (fragArgs.containsKey("fromUri")) {
            fromUri = Uri.parse(fragArgs.getString("fromUri"));
        }
        return fromUri;
    }

    @Override
    public void reload() {
        if(toolkitRenderer != null) {
            // Passing true puts the recreated root view back into the same container.
            toolkitRenderer.reloadViewHierarchy(true);
        }
    }

    /**
     * Renders the view hierarchy for the given view container specified in the xml.
     * Records the render time until the page has stopped loading.
     *
     * @param viewContainer
     * @param savedInstanceState
     */
    protected void renderViewHierarchy(ViewGroup viewContainer, final Bundle savedInstanceState) {
        if (toolkitRenderer == null) {
            Logs.d(this.getClass(), "Toolkit Renderer not initialized");
            return;
        }
        GenericRequestParams params = new GenericRequestParams();
        params.uri = getUri();
        // The returned tag names this one measurement; the listener below captures it so that stop
        // ends the same timing.
        final String tag = recordTime.start(this.getClass().getSimpleName(), Subtype.Render, params.uri.toString());
        params.fromUri = getFromUri();
        // The renderer keeps a single listener, so this replaces any earlier one. Only the
        // stop-loading callback does work.
        toolkitRenderer.addRenderingEventListener(new ToolkitRenderer.ToolkitRenderingEventListener() {
            @Override
            public void onEventBusReady(EventBusManager eventBusManager) {

            }

            @Override
            public void onViewReady(com.amazon.AndroidUIToolkitContracts.components.Component component) {

            }

            @Override
            public void onViewReplaced(View oldView, View newView) {

            }

            @Override
            public void onLayoutReady(Component component) {

            }

            @Override
            public void onLayoutProcessingComplete() {

            }

            @Override
            public void onStartPageLoading() {

            }

            @Override
            public void onStopPageLoading() {
                recordTime.stop(tag);
            }
        });
        // Must come after the listener is registered, because the renderer calls onEventBusReady
        // and onStartPageLoading during this call.
        toolkitRenderer.renderViewHierarchy(viewContainer, params, savedInstanceState);
    }

    /**
     * Save state of dialog fragment being closed.
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if(toolkitRenderer != null) {
            // The renderer saves only once the root view is attached, so a dialog closed while
            // still loading saves nothing.
            toolkitRenderer.saveComponentsState(outState);
        }
    }

    /**
     * Pause all the resumable components.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(toolkitRenderer != null) {
            // Unregisters this fragment and the activity, when it is a listener, from the event
            // bus, then pauses the Resumable components.
            toolkitRenderer.pauseComponents();
        }
    }

    /**
     * Resume all the resumable components.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(toolkitRenderer != null) {
            // Re-registers on the event bus and resumes the Resumable components; the renderer
            // also does this on its own when the view first attaches.
            toolkitRenderer.resumeComponents();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(toolkitRenderer != null) {
            toolkitRenderer.stopComponents();
        }
    }

    protected boolean isCloseableOnTouchOutside() {
        return false;
    }

    @Override
    public void navigateTo(Uri uri) {
        if (getActivity() instanceof UITContainer) {
            UITContainer container = (UITContainer)getActivity();
            container.navigateTo(uri);
        }
        else {
            // A new ErrorSink built from the activity reports the misconfiguration, and no
            // navigation takes place.
            final ErrorSink errorSink = new ErrorSink(getActivity());
            errorSink.raise(getClass(), ErrorCode.UNEXPECTED_NONUSER_EXCEPTION, "activity must be instanceof UITContainer");
        }
    }

}
