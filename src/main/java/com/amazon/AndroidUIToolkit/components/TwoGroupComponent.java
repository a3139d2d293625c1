/*
 * Lays out the first two contained components side by side in landscape and stacked in portrait.
 * createViewInstance reads the device orientation and builds the LinearLayout, and prepareView
 * later creates and adds both child views, so the two must run in that order. Both phases are
 * timed through the RecordTime instance created in createViewInstance. A width value is carried
 * through the saved instance state under WIDTH_KEY.
 */
package com.amazon.AndroidUIToolkit.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkitContracts.components.ComponentException;
import com.amazon.AndroidUIToolkitContracts.components.ContainerComponent;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

public class TwoGroupComponent extends ContainerComponent<LinearLayout>
{

    protected LinearLayout layout;
    protected boolean landscapeMode = false;
    protected View firstView = null;
    protected View secondView = null;

    protected ViewContext viewContext = null;
    protected static final String WIDTH_KEY = "width";
    protected static final double DEFAULT_WIDTH_RATIO = 0.6;
    protected int useWidth = 0;
    /**
     * Created in createViewInstance and used again in prepareView, so prepareView depends on
     * createViewInstance having run first.
     */
    protected RecordTime rt = null;

    @Override
    protected LinearLayout createViewInstance(final ViewContext viewContext,Bundle savedInstanceState, ViewGroup parentView)
    {
        this.viewContext = viewContext;
        rt = new RecordTime(viewContext.getActivity() );
        String timingId = rt.start("TwoGroupComponent", Subtype.View);

        if(savedInstanceState != null){
            // getInt yields 0 when the key is missing.
            useWidth = savedInstanceState.getInt(WIDTH_KEY);
        }

        layout = new LinearLayout(viewContext.getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //check if we are in landscape mode for device
        if(viewContext.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // landscapeMode is read by prepareView to pick the layout params for the two children.
            landscapeMode = true;
        }
        else
        {
            layout.setOrientation(LinearLayout.VERTICAL);
            landscapeMode = false;
        }
        rt.stop(timingId);
        return layout;
    }

    @Override
    protected void prepareView(final ViewContext viewContext, LinearLayout viewGroup) throws ComponentException
    {
        String timingId = rt.start("TwoGroupComponents", Subtype.PrepareView);
        // With fewer than two contents it only logs and adds nothing; with more than two, only the
        // first two are shown.
        if(contents.size() < 2)
        {
            Logs.a(getClass(),"contents.size should be 2, instead is " + contents.size());
        }
        else
        {
            Bundle firstBundle;
            Bundle secondBundle;

            if(getSavedInstanceState() != null )
            {
                // getBundle yields null for a child with no saved entry, so that child is created
                // without state; when there is no saved state at all, each child gets an empty
                // Bundle.
                firstBundle = getSavedInstanceState().getBundle(contents.get(0).getFullId());
                secondBundle = getSavedInstanceState().getBundle(contents.get(1).getFullId());
            }
            else
            {
                firstBundle = new Bundle();
                secondBundle = new Bundle();
            }

            firstView = contents.get(0).getInitializer().createView(viewContext, firstBundle, layout);
            secondView = contents.get(1).getInitializer().createView(viewContext, secondBundle, layout);

            if(landscapeMode){
                // Width 0 with weight 1 gives the first view all the width left after the second
                // view is measured at wrap_content.
                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                layout.addView(firstView, flp);

                flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(secondView, flp);

            }
            else
            {
                // In portrait both children take the full width, one above the other.
                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(firstView, flp);

                flp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(secondView, flp);
            }
            rt.stop(timingId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){

        savedInstanceState.putInt(WIDTH_KEY, useWidth);
        super.onSaveInstanceState(savedInstanceState);
    }

}
