package com.amazon.AndroidUIToolkitContracts.components;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * This class represents a distinct object that exists within the toolkit. It encapsulates most
 * of the base functionality for components to manage parenting, parsing, visiting, and creating views.
 */
public abstract class Component<T extends View> {

    /**
     * Explicit id from the "id" layout key; used only when hasId is set.
     */
    private String id;
    /**
     * Generated id from ensureId, used when no explicit id was parsed.
     */
    private String coreId;
    private boolean hasId;
    /**
     * Defaults to an empty string and getRole maps null to "" too, so callers never see null.
     */
    private String role = "";

    private String componentName;
    private boolean componentViewCurrent = false;

    private T componentView;
    private ComponentInit init;
    private ContainerRegistry parent;

    protected final RecordTime recordTime = new RecordTime();

    protected String title;
    protected String position;
    protected Bundle componentSavedInstanceState;
    protected ViewGroup parentView;

    protected Component() {

    }

    protected final String getComponentName() {
        return componentName;
    }

    protected final String getRole() {
        return role != null ? role : "";
    }

    public final boolean isComponentViewCurrent() {
        return componentViewCurrent;
    }

    /**
     * Marks the current view of this component as no longer current.
     */
    public final void markViewNotCurrent() {
        this.componentViewCurrent = false;
    }

    public String getTitle() {

        return title;
    }

    /**
     * An explicit id wins, then the generated one, then "$" plus the name and 0. For example a
     * "label" with no id becomes "$label0" until it is registered.
     */
    public final String getId() {
        return hasId ? id : (coreId != null ? coreId : String.format(
                "$%s0", componentName));
    }

    public final String getPosition(){
        return position;
    }

    protected boolean hasId() {
        return hasId;
    }

    /**
     * Ids are joined with dots from the outermost container, e.g. "$stack0.$label2".
     */
    public final String getFullId() {
        String result = getId();
        if (parent != null) {
            result = parent.getFullId() + "." + result;
        }
        return result;
    }

    /**
     * A leaf matches only its own local id; containers override this to search children.
     */
    public Component findByFullId(String fullId) {
        return fullId.equals(getId()) ? this : null;
    }

    /**
     * Gets the bundle that provides saved instance state for this component.
     *
     * @return SavedInstanceStateBundle for component.
     */
    public final Bundle getSavedInstanceState() {
        return componentSavedInstanceState;
    }

    /**
     * Implements a way for a parent component to collect all saved instance state data from
     * their attached children and put it into a Bundle.
     */
    public void onSaveInstanceState(Bundle instanceState) {
    }

    /**
     * Parses a given {@link ParseElement} object into the component. This can cause
     * the component parameters to be changed, and potentially cause side-effects through
     * that parsing.
     *
     * @param element The {@link ParseElement} used to generate the component parameters.
     * @return Returns {@code true} if the component can handle this value.
     * @throws IOException Thrown in there's an error parsing the data.
     */
    public boolean parse(ParseElement element) throws IOException {
        boolean success = true;

        if (element.isNamed("id")) {
            id = element.getString();
            hasId = true;
        } else if (element.isNamed("title")) {
            title = element.getString();
        } else if (element.isNamed("position")){
            position = element.getString();
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Visits the view. For containers this will visit the child views.
     *
     * @param visitor Context for visitors (builder).
     * @return The result of the visitor context visiting this component.
     */
    public boolean visit(VisitorContext visitor) {
        return visitor.visit(this);
    }

    /**
     * Gets the view tied to this component. This is null until {@link #getInitializer()} and to
     * {@link ComponentInit#createView(ViewContext, Bundle, ViewGroup)} is called. After that, it will
     * return the view that was created.
     *
     * @return View or null.
     */
    public final View getView() {
        // Returns null until createView has run.
        return componentView;
    }

    /**
     * This implements the {@link View} creation code that prepares the view into something that
     * is ready to display. This includes generating the {@link View.OnClickListener}, label
     * text, or potentially adding any child components contained in this component.
     *
     * @param viewContext Reference to the {@link ViewContext}.
     * @param view        The {@link View} instance that was constructed. This should be configured.
     * @throws ComponentException Generated if any exception occurs.
     */
    @SuppressWarnings("unchecked")
    protected void prepareView(ViewContext viewContext, T view) throws ComponentException {
        // The Android view id is derived from the full id, so it changes if the component moves to
        // another parent or position.
        view.setId(viewContext.convertNameToViewId(getFullId()));
    }

    /**
     * Gets the ComponentInit object for this class. This is useful for representing the component
     * in a parsed element that has unknown parameters and the parameters should be tied to a
     * given class.
     *
     * @return ComponentInit object for parsed scenarios where this component parses a label or
     * button.
     */
    public final ComponentInit getInitializer() {
        // The initializer is created once and reused, so every call returns the same object bound
        // to this component.
        if (init == null) {
            init = (new ComponentInit() {
                private Component component = Component.this;

                @Override
                public void init(
                        String componentName,
                        String role) {
                    Component.this.componentName = componentName;
                    Component.this.role = role;
                }


                // Registers with the container and sets the parent before any full id is computed.
                // The generated id uses the child's position, e.g. the third child "button" gets
                // "$button2"; an explicit id is left alone.
                @Override
                public void ensureId(ContainerRegistry container, int count) {
                    container.registerChild(Component.this);
                    Component.this.parent = container;

                    if (!component.hasId) {
                        component.coreId = String.format(
                                "$%s%d", Component.this.componentName, count);
                    }
                }

                @Override
                public final View createView(
                        ViewContext viewContext, Bundle savedInstanceState, ViewGroup container)
                        throws ComponentException {

                    // Any failure, including unchecked exceptions and errors, is wrapped in a
                    // ComponentException naming this component.
                    try {
                        Component.this.recordTime.setContext(viewContext.getActivity());

                        // The saved state is stored before the view is built so createViewInstance
                        // and prepareView can read it through getSavedInstanceState.
                        Component.this.componentSavedInstanceState = savedInstanceState;
                        Component.this.componentView = createViewInstance(
                                viewContext, Component.this.componentSavedInstanceState, container);

                        prepareView(viewContext, componentView);
                        // Marked current only after prepareView succeeds; a failure leaves the
                        // previous flag unchanged.
                        Component.this.componentViewCurrent = true;
                        return Component.this.componentView;
                    } catch (Throwable ex) {
                        throw new ComponentException(component, ex);
                    }
                }
            });
        }
        return init;
    }

    /**
     * Implements the view instance creation.
     *
     * @param viewContext Reference to the {@link ViewContext}.
     * @param container   {@link View} parent. This may be needed to react to create the instance.
     * @return The constructed {@link View}.
     * @throws NoSuchMethodException     Thrown if there is no default constructor.
     * @throws InvocationTargetException Thrown if an exception occurs during creation.
     * @throws IllegalAccessException    Thrown if there's an error calling the constructor (i.e. it's inaccessible)
     * @throws InstantiationException    Thrown if the class cannot be instantiated (e.g. it's an abstract class).
     */
    @SuppressWarnings("unchecked")
    protected abstract T createViewInstance(ViewContext viewContext, Bundle savedInstanceState, ViewGroup container)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException,
            InstantiationException;

}
