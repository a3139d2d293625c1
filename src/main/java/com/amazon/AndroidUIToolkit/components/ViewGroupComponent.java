/*
 * Parses a "mode", a "divider" flag and a "views" array of cells, and builds them into a
 * horizontal or vertical LinearLayout. Each cell is a ViewComponent: a vertical LinearLayout
 * container with its own weight and gravity, given an id through the shared ContainerRegistry as
 * it is parsed. createViewInstance turns the mode into an orientation, and prepareView then
 * creates each cell's view, skips cells that are empty ViewGroups and inserts divider lines
 * between cells. Lookup, visiting and state saving all go through the cell list or the registry.
 * canSupportRecyclerContainer answers false, so any RecyclerContainerComponent that contains this
 * group uses its plain layout.
 */
package com.amazon.AndroidUIToolkit.components;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkit.R;
import com.amazon.AndroidUIToolkit.components.RecyclerContainer.RecyclerContainerComponent;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentException;
import com.amazon.AndroidUIToolkitContracts.components.ContainerComponent;
import com.amazon.AndroidUIToolkitContracts.components.ContainerRegistry;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewGroupComponent extends Component<LinearLayout> implements RecyclerContainerComponent.RecyclerRootOptimizationStatus
{
    /**
     * Key of the array whose object elements each become one ViewComponent cell.
     */
    private static final String VIEWCOMPONENTS = "views";

    public enum Modes
    {
        horizontal, vertical
    }

    private static final String DIVIDER = "divider";

    private boolean willNotSupportRecyclerRootOptimization = false;
    private Modes mode = Modes.vertical;
    private boolean divider = false;
    private List<ViewComponent> viewComponents = new ArrayList<>();
    /**
     * Derived from mode in createViewInstance; prepareView also uses it to choose the divider
     * layout.
     */
    int orientation = LinearLayout.VERTICAL;

    /**
     * Holds the cells for id assignment, lookup by full id and visiting.
     */
    protected final ContainerRegistry containerRegistry = new ContainerRegistry(this);

    @Override
    public boolean parse(ParseElement element) throws IOException
    {
        boolean handled;
        // "mode" is only taken when its value is a string; other value types fall through to the
        // branches below.
        if (element.isNamed("mode", ValueType.String))
        {
            mode = element.getEnum(Modes.class);
            handled = true;
        }
        else if (element.isNamed(DIVIDER))
        {
            divider = element.getBoolean();
            handled = true;
        }
        else if (element.isNamed(VIEWCOMPONENTS))
        {
            element.getElement().readArray(new ArrayReaderCallback()
            {
                @Override
                public void onRead(ValueType valueType, ReaderElement arrayElement) throws IOException
                {
                    // A new ObjectReaderCallback, and so a new ViewComponent, is created for every
                    // array element.
                    arrayElement.readObject(new ObjectReaderCallback()
                    {
                        private ViewComponent viewComponent = new ViewComponent();

                        @Override
                        public void onRead(String name, ValueType valueType, ReaderElement valueElement) throws IOException
                        {
                            // Each name/value pair of the object is wrapped as a ParseElement and
                            // handed to the cell's own parse.
                            viewComponent.parse(element.createFrom(name, valueType, valueElement));
                        }

                        @Override
                        public void onComplete() throws IOException
                        {
                            // The cell's index is the list size before adding it, so the first
                            // cell gets 0 and the second 1.
                            viewComponent.getInitializer().ensureId(containerRegistry,viewComponents.size());
                            viewComponents.add(viewComponent);
                        }
                    });
                }
            });
            handled = true;
        }
        else
        {
            handled = super.parse(element);
        }
        return handled;
    }

    @Override
    protected LinearLayout createViewInstance(ViewContext viewContext, Bundle savedInstanceState,
                                                ViewGroup parentView)
    {
        LinearLayout layout;
        LayoutInflater inflater = viewContext.getActivity().getLayoutInflater();

        // The orientation is recomputed from the parsed mode each time a view is created.
        orientation = (mode == Modes.horizontal) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;

        if (orientation == LinearLayout.HORIZONTAL)
        {
            // Horizontal groups come from an inflated layout, while vertical groups are built in
            // code.
            layout = (LinearLayout) inflater.inflate(R.layout.horizontal_view_group, parentView, false);
        }
        else
        {
            layout = new LinearLayout(viewContext.getActivity());
            layout.setOrientation(orientation);
        }

        return layout;
    }

    @Override
    protected void prepareView(ViewContext viewContext, LinearLayout viewGroup) throws ComponentException
    {
        // The base preparation runs first, before any cell views are added.
        super.prepareView(viewContext, viewGroup);
        Bundle savedInstanceState = getSavedInstanceState();
        LayoutInflater inflater = viewContext.getActivity().getLayoutInflater();
        for (int viewComponentIndex = 0; viewComponentIndex < viewComponents.size(); viewComponentIndex++)
        {
            ViewComponent viewComponent = viewComponents.get(viewComponentIndex);
            // viewGroup has to be checked, because if it does not have any of the children allowed (ie not filtered children)
            // then why add it to the view.

            Bundle viewComponentSavedInstanceState = null;
            // Each cell's saved state is looked up under its full id, matching the keys written by
            // onSaveInstanceState.
            if (savedInstanceState != null && savedInstanceState.getBundle(viewComponent.getFullId()) != null )
            {
                viewComponentSavedInstanceState = savedInstanceState.getBundle(viewComponent.getFullId());
            }

            View child = viewComponent.getInitializer().createView(viewContext, viewComponentSavedInstanceState, (ViewGroup) this.getView());
            // A non-ViewGroup child is always added; a ViewGroup child is added only when it has
            // at least one child.
            if (!(child instanceof ViewGroup) || ((ViewGroup) child).getChildCount() >= 1)
            {
                viewGroup.addView(child);
                // The check compares against the last index of the list, not the number of cells
                // added; for example, three added cells get two dividers, after the first and the
                // second.
                if ((divider) && (viewComponentIndex != (viewComponents.size() - 1)))
                {
                    View dividerLine;
                    if (orientation == LinearLayout.HORIZONTAL)
                    {
                        // Side-by-side cells are separated by vertical lines, and stacked cells by
                        // horizontal lines.
                        dividerLine = inflater.inflate(R.layout.divider_vertical, viewGroup, false);
                    }
                    else
                    {
                        dividerLine = inflater.inflate(R.layout.divider_horizontal, viewGroup, false);
                    }
                    viewGroup.addView(dividerLine);
                }
            }
        }
    }

    @Override
    public Component findByFullId(String fullId)
    {
        return containerRegistry.findByFullId(fullId);
    }

    @Override
    public boolean visit(VisitorContext context)
    {
        boolean visited = false;
        // The registry is visited only when the base visit succeeds, and the result is true only
        // if the visit was not cancelled.
        if (super.visit(context))
        {
            containerRegistry.visit(context);
            if (!context.isCancelled())
            {
                visited = true;
            }
        }

        return visited;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Each cell saves into a fresh Bundle stored under its full id, which prepareView reads
        // back.
        for (Component component: viewComponents) {
            Bundle componentSavedInstanceState = new Bundle();
            component.onSaveInstanceState(componentSavedInstanceState);
            savedInstanceState.putBundle(component.getFullId(), componentSavedInstanceState);
        }
    }

    @Override
    public boolean canSupportRecyclerContainer() {
        // Always false, which makes any recycler container around this group fall back to its
        // plain layout.
        return false;
    }

    public enum ComponentGravity
    {
        center, top, bottom, left, right
    }

    /**
     * Inner class for creating individual components.
     */
    private static class ViewComponent extends ContainerComponent<LinearLayout>
    {

        /**
         * Defaults to 1, so cells without a weight share space equally.
         */
        private double weight = 1;
        ComponentGravity componentGravity = ComponentGravity.center;

        @Override
        public boolean parse(ParseElement element) throws IOException
        {
            boolean handled;

            if (element.isNamed("weight"))
            {
                weight = element.getDouble();
                handled = true;
            }

            else if (element.isNamed("gravity"))
            {
                // The gravity name must match one of the ComponentGravity constants.
                componentGravity = element.getEnum(ComponentGravity.class);
                handled = true;
            }
            else
            {
                handled = super.parse(element);
            }
            return handled;
        }

        @Override
        protected LinearLayout createViewInstance(ViewContext viewContext, Bundle savedInstanceState,
                                                    ViewGroup parentView)
        {
            LinearLayout layout = new LinearLayout(viewContext.getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(getGravity(componentGravity));

            // Width 0 with a weight splits the parent's width by weight; for example, weights 1
            // and 2 give one third and two thirds.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) weight);
            layout.setLayoutParams(params);

            return layout;
        }

        private int getGravity(ComponentGravity componentGravity)
        {
            int gravity;
            switch (componentGravity)
            {
                case top:
                    gravity = Gravity.TOP;
                    break;
                case bottom:
                    gravity = Gravity.BOTTOM;
                    break;
                // left and right map to START and END, so they follow the layout direction rather
                // than fixed screen sides.
                case left:
                    gravity = Gravity.START;
                    break;
                case right:
                    gravity = Gravity.END;
                    break;
                case center:
                default:
                    gravity = Gravity.CENTER;
                    break;
            }
            return gravity;
        }
    }
}
