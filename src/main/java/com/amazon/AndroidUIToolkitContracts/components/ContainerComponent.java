package com.amazon.AndroidUIToolkitContracts.components;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a container component.
 * This provides a base implementation for creating components that will
 * have child components as part of the layout. These will automatically
 * create a contents key with the list of children used during parsing.
 */
public abstract class ContainerComponent<T extends ViewGroup> extends Component<T> {

    /**
     * Default layout key whose array holds the child components.
     */
    protected static final String DEFAULT_KEY = "contents";

    /**
     * Tracks the children and resolves dotted full ids under this container.
     */
    protected final ContainerRegistry containerRegistry = new ContainerRegistry(this);
    private final String contentsKey;
    protected List<Component> contents;

    /**
     * Initializes a new instance of the {@link ContainerComponent} class that extends
     * the {@link Component} class.
     */
    protected ContainerComponent() {
        this(DEFAULT_KEY);
    }

    /**
     * Initializes a new instance of {@link ContainerComponent} with a customized
     * contents key.
     *
     * @param contentsKey Key name for our contents.
     */
    protected ContainerComponent(String contentsKey) {
        this.contentsKey = contentsKey;
    }

    @Override
    public Component findByFullId(String fullId) {
        return containerRegistry.findByFullId(fullId);
    }

    /**
     * Will retrieve all of the Contents associated with the component.
     *
     * @return  An iterable with all of the child components.
     */
    public Iterable<Component> getContents(){
        // Never returns null, so callers can iterate without a check.
        return contents != null ? contents : Collections.<Component>emptyList();
    }

    @Override
    public boolean visit(VisitorContext visitor) {
        // The container's own visit must return true before its children are visited; the result
        // is false if the visitor cancels during the children.
        boolean success = false;
        if (super.visit(visitor)) {
            containerRegistry.visit(visitor);

            // Call is successful as long as the visitor hasn't cancelled
            // the recursive traversal
            success = !visitor.isCancelled();
        }
        return success;
    }

    /**
     * Checks whether this container has any child components.
     *
     * @return returns true if contents is not null and has elements.
     */
    public boolean hasContents() {
        return contents != null && contents.size() > 0;
    }

    public int getContentsSize() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public boolean parse(ParseElement element) throws IOException {
         // The contents key is handled here; every other key falls through to Component.parse.
         boolean success = element.isNamed(contentsKey);
        if (success) {
            this.contents = parseArray(element);
        } else {
            success = super.parse(element);
        }
        return success;
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        // Each child's state is stored under its full id, matching the lookup in prepareView.
        // Children without a view are skipped.
        Bundle saveBundle;

        for (Component child : getContents()) {
            if (child.getView() != null) {
                saveBundle = new Bundle();
                child.onSaveInstanceState(saveBundle);
                instanceState.putBundle(child.getFullId(), saveBundle);
            }
        }
    }

    protected void addChild(T container,
                            View childView,
                            Component childComponent) {
        container.addView(childView);
    }

    /**
     * Subclasses can override this to use the index and total; by default the child is just
     * appended.
     */
    protected void addChild(T container,
                            View childView,
                            Component childComponent,
                            int index,
                            int totalChildren) {
        addChild(container, childView, childComponent);
    }

    @Override
    protected void prepareView(ViewContext viewContext, T container) throws ComponentException {
        super.prepareView(viewContext, container);

        if (hasContents()) {
            Bundle componentState = getSavedInstanceState();
            Bundle childState;

            int controlIndex = 0;
            View childView;

            final int totalChildren = getContentsSize();

            for (Component child : getContents()) {
                childState = null;
                // A child gets its saved state only when its full id has a bundle from
                // onSaveInstanceState.
                if (componentState != null && componentState.getBundle(child.getFullId()) != null) {
                    childState = componentState.getBundle(child.getFullId());
                }

                try {
                    // The new view is passed as the parent, and a child that returns this same
                    // view or null is not added.
                    childView = child.getInitializer().createView(viewContext, childState, (ViewGroup) getView());
                    if (childView != getView() && childView != null) {
                        // The index grows only for views actually added, so it counts placed
                        // children, not list positions.
                        addChild(container, childView, child, controlIndex++, totalChildren);
                    }
                } catch (ComponentException ce) {
                    // A failed child is reported and skipped, so its siblings are still built.
                    viewContext.getErrorSink().raise(this.getClass(), ce, ErrorCode.CREATING_LAYOUT);
                }
            }
        }
    }

    /**
     * Handles the conversion of the contents array in layout files.
     *
     * @param data The parser data containing the contents array.
     * @return The array of components parsed.
     * @throws IOException If there's an error from I/O reading the
     *                     child elements within the contents.
     */
    protected List<Component> parseArray(final ParseElement data) throws IOException {
        final List<Component> contents = new ArrayList<>();
        // Only object entries become children; other value kinds and entries that yield no
        // component are ignored.
        data.getElement().readArray(new ArrayReaderCallback() {
            @Override
            public void onRead(ValueType valueKind, ReaderElement value)
                    throws IOException {
                if (valueKind == ValueType.Object) {
                    LayoutReaderCallback child = data.createLayoutReader();
                    value.readObject(child);
                    Component component = child.getComponent();
                    if (component != null) {
                        // The id index is the count added so far, so generated ids follow the
                        // order of kept children with no gaps.
                        component.getInitializer().ensureId(
                                containerRegistry,
                                contents.size());

                        contents.add(component);
                    }
                }
            }
        });
        // The list is read-only to callers, and each call replaces the previous contents.
        return Collections.unmodifiableList(contents);
    }
}
