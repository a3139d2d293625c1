/*
 * Builds a container whose child components either scroll inside a RecyclerView or stack in a
 * plain vertical LinearLayout. createViewInstance first visits the component tree to choose the
 * mode, and in recycler mode it creates the RecyclerView, a vertical LinearLayoutManager and the
 * ComponentAdapter. prepareView must run after that, because it fills the adapter with the
 * contents and scrolls to the saved position; in the fallback mode it defers to the
 * ContainerComponent default. The adapter creates each child's view lazily with that child's saved
 * state, and onSaveInstanceState records the first visible position so the next createViewInstance
 * can restore it.
 */
package com.amazon.AndroidUIToolkit.components.RecyclerContainer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkit.R;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentException;
import com.amazon.AndroidUIToolkitContracts.components.ComponentVisitor;
import com.amazon.AndroidUIToolkitContracts.components.ContainerComponent;
import com.amazon.AndroidUIToolkitContracts.components.Resumable;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a recycler root for its sub components, falling back to a plain vertical layout when recycling is not supported.
 */
public class RecyclerContainerComponent extends ContainerComponent<LinearLayout>
{

    public static final String TAG = "RecyclerRootComponent";

    /**
     * Bundle key under which the first visible adapter position is saved and later restored.
     */
    private static final String FIRST_VISIBLE_COMPONENT_INDEX = "firstVisibleComponentIndex";

    /**
     * Starts true; checkIfRecyclerRootPossible can only clear it through &=, never set it back.
     */
    protected boolean useRecylerOptimization = true;
    /**
     * Defaults to 0, which scrolls to the top; it is restored in createViewInstance and used once
     * in prepareView.
     */
    private int firstVisibleComponentIndex = 0;
    /**
     * Both this and componentAdapter are created only in recycler mode and stay null in the
     * fallback mode.
     */
    private RecyclerView componentRecycler;
    private ComponentAdapter componentAdapter;

    @Override
    protected LinearLayout createViewInstance(ViewContext viewContext, Bundle savedInstanceState, ViewGroup parentView)
    {
        LinearLayout linearLayout;
        // Must run before the branch below, because it decides which mode the rest of the
        // component uses.
        checkIfRecyclerRootPossible();
        if (useRecylerOptimization) {
            LayoutInflater inflater = viewContext.getActivity().getLayoutInflater();
            if (savedInstanceState != null) {
                // getInt yields 0 when the key is absent, for example when the state was saved
                // while in the fallback mode.
                firstVisibleComponentIndex = savedInstanceState.getInt(FIRST_VISIBLE_COMPONENT_INDEX);
            }
            linearLayout = getRootView(inflater, parentView);
            // The inflated layout must contain a RecyclerView with id component_recycler,
            // otherwise this cast or the calls below fail.
            componentRecycler = (RecyclerView) linearLayout.findViewById(R.id.component_recycler);
            componentRecycler.addOnItemTouchListener(new RecyclerContainerScrollManager(viewContext.getActivity()));

            //Initialization
            componentRecycler.setLayoutManager(new LinearLayoutManager(viewContext.getActivity(), LinearLayoutManager.VERTICAL, false));
            // create adapters
            componentAdapter = new ComponentAdapter(viewContext);
            componentRecycler.setAdapter(componentAdapter);
        }
        else
        {
            //Initialization
            linearLayout = new LinearLayout(viewContext.getActivity());
            // Fallback root fills the parent's width and wraps its height, with children stacked
            // vertically.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }
        return linearLayout;
    }

    /**
     * Protected so a subclass can supply another root layout, which must still hold the
     * component_recycler view.
     */
    protected LinearLayout getRootView(LayoutInflater inflater, ViewGroup parentView) {
        return  (LinearLayout) inflater.inflate(R.layout.recycler_root, parentView, false);
    }

    @Override
    protected void prepareView(ViewContext viewContext, LinearLayout viewGroup) throws ComponentException
    {
        if (useRecylerOptimization) {
            // generate and add ID
            viewGroup.setId(viewContext.convertNameToViewId(getFullId()));
            if (hasContents()) {
                // Adapter positions follow the order of getContents, so index n here becomes
                // position n.
                for (Component component : getContents()) {
                    componentAdapter.add(component);
                }
                // Scrolling happens after the items are added, so the restored position exists in
                // the adapter.
                componentRecycler.scrollToPosition(firstVisibleComponentIndex);
            }
        }
        else
        {
            // Fallback mode lets ContainerComponent create and attach the children directly.
            super.prepareView(viewContext, viewGroup);
        }
    }

    /**
     * The flag stays set only while every visited component that reports a status supports
     * recycling.
     */
    protected void checkIfRecyclerRootPossible()
    {
        // Check if all these components support recycling
        visit(new VisitorContext(new ComponentVisitor()
        {
            @Override
            public void visiting(Component component)
            {
                if (component instanceof RecyclerRootOptimizationStatus)
                {
                    // A single component answering false switches the whole container to the
                    // fallback layout; components that do not implement the interface leave the
                    // flag unchanged.
                    useRecylerOptimization &= ((RecyclerRootOptimizationStatus) component).canSupportRecyclerContainer();
                }
            }
        }));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // componentRecycler is null before createViewInstance and in the fallback mode, so nothing
        // is written then.
        if (useRecylerOptimization && componentRecycler != null)
        {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) componentRecycler.getLayoutManager());
            int firstVisibleComponentIndex = layoutManager.findFirstVisibleItemPosition();
            savedInstanceState.putInt(FIRST_VISIBLE_COMPONENT_INDEX, firstVisibleComponentIndex);
        }
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ComponentViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the root view that the component built for this position.
         */
        public View componentView;
        public ComponentViewHolder(View itemView)
        {
            super(itemView);
            componentView = itemView;
        }
    }

    /**
     * Adapter that creates one view holder per contained component.
     */
    public class ComponentAdapter extends RecyclerView.Adapter<ComponentViewHolder>
    {

        /**
         * Filled by prepareView; list order defines adapter positions.
         */
        private List <Component> components = new ArrayList<>();
        private ViewContext viewContext;

        public ComponentAdapter(ViewContext context)
        {
            viewContext = context;
        }

        public void add(Component component)
        {
            components.add(component);
        }

        public Component get(int position)
        {
            // Returns null for a position at or beyond the end instead of throwing.
            return components.size() > position ? components.get(position) : null;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Each position becomes its own view type, so onCreateViewHolder receives the position
            // as its type argument and a holder is never reused for another component.
            return position;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int componentPosition)
        {
            // create a new view
            ComponentViewHolder viewHolder = null;
            try
            {
                // The container's saved state holds one Bundle per child, keyed by the child's
                // full id.
                Bundle recylerContainerSavedInstanceState = getSavedInstanceState();
                Bundle recycledComponentSavedInstanceState = null;
                
                // The viewType argument is used as an index; this works because getItemViewType
                // returns the position itself.
                Component recycledComponent = components.get(componentPosition);

                if (recylerContainerSavedInstanceState != null &&
                        recylerContainerSavedInstanceState.getBundle(recycledComponent.getFullId()) != null) {
                        recycledComponentSavedInstanceState = recylerContainerSavedInstanceState.getBundle(recycledComponent.getFullId());

                }

                // The child's view is created with its own saved Bundle, or with null when none
                // was saved.
                View recycledComponentView = recycledComponent.getInitializer()
                                                        .createView(viewContext, recycledComponentSavedInstanceState, parent);
                // must call the resume from visiting parent
                recycledComponent.visit(new VisitorContext(new ComponentVisitor()
                {
                    // Each Resumable in the child's subtree gets onResume right after its view is
                    // created.
                    @Override public void visiting(Component component)
                    {
                        if (component instanceof Resumable)
                        {
                            Resumable resumable = (Resumable) component;
                            resumable.onResume();
                        }
                    }
                }).onlyIfViewCurrent());

                viewHolder = new ComponentViewHolder(recycledComponentView);
            }
            catch (ComponentException e)
            {
                // On a ComponentException the error is logged and a null holder is returned.
                Log.e(TAG, "", e);
            }
            return viewHolder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ComponentViewHolder componentViewHolder, int position)
        {
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount()
        {
            return components.size();
        }
    }

    /**
     * Implemented by components to report whether they can live inside a recycler container;
     * checkIfRecyclerRootPossible reads it.
     */
    public interface RecyclerRootOptimizationStatus {
        boolean canSupportRecyclerContainer();
    }
}
