package com.amazon.AndroidUIToolkitContracts.components;

import android.view.View;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueCollection;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URL;
import java.util.Map;

/**
 * {@link DataComponent} provides an abstraction for components that use data, either given
 * inline or received through a data listener registered with the {@link ViewContext}.
 *
 * @param <TView> The view that will be displayed as part of this view.
 * @param <TData> The data object to create for this component.
 */
public abstract class DataComponent<TView extends View, TData>
        extends Component<TView> {

    /**
     * Key of the data to listen for; ignored when inline data is given.
     */
    private String dataSource;
    private boolean missingData;
    private final Class<TData> dataClass;

    protected Reloader reloader;
    /**
     * When true, missing data hides the view.
     */
    protected boolean autoHide = true;

    private TData immediateData;

    protected DataComponent() {
        // The data class is resolved by reflection during construction, so every subclass must
        // resolve TData to a class.
        this.dataClass = getGenericDataClass();
    }

    @Override
    public boolean parse(ParseElement element) throws IOException {
        boolean success = true;

        if (element.isNamed("dataSource")) {
            dataSource = element.getString();
        } else if (element.isNamed("data")) {
            // Inline data is accepted only when its shape matches TData, an array for ArrayValue
            // or an object for MapValue; anything else throws.
            if (element.expects(ValueType.Array) && dataClass == ArrayValue.class) {
                immediateData = (TData) element.getArray();
            } else if (element.expects(ValueType.Object) && dataClass == MapValue.class) {
                immediateData = (TData) element.getMap();
            } else {
                throw new UnsupportedOperationException();
            }
        } else {
            success = super.parse(element);
        }
        return success;
    }

    /**
     * Prepares the view and supplies it with data: inline data is passed straight to
     * {@link #receivedData(String, ViewContext, View, Object)}, otherwise a data listener
     * is registered for the data source.
     *
     * @param viewContext Reference to the {@link ViewContext}.
     * @param view        The {@link View} instance that was constructed. This should be configured.
     * @throws ComponentException Generated if any exception occurs.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void prepareView(final ViewContext viewContext, final TView view)
            throws ComponentException {
        super.prepareView(viewContext, view);

        // Inline data is delivered at once with a null source and no listener or reloader is set
        // up.
        if (immediateData != null) {
            receivedData(null, viewContext, view, immediateData);
        } else {
            // A reloader is created once and kept across repeated prepareView calls.
            if (reloader == null) {
                reloader = viewContext.createReloader();
            }

            if (dataSource != null) {
                viewContext.addDataListener(dataSource, dataClass, new TypedReceiver<TData>() {
                    @Override
                    public void receivedData(String source, TData data) {
                        boolean isEmpty = false;

                        if (data instanceof ValueCollection) {
                            isEmpty = ((ValueCollection) data).isEmpty();
                        }

                        // A null value or an empty ValueCollection counts as missing data.
                        if (data == null || isEmpty) {
                            missingData(source, viewContext, view);
                        } else {
                            // Data that arrives after missing data shows the view again.
                            if (missingData && autoHide) {
                                view.setVisibility(View.VISIBLE);
                            }
                            missingData = false;
                            DataComponent.this.receivedData(source, viewContext, view, data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns {@code true} if the data was missing.
     *
     * @return {@code true} if the data is missing.
     */
    protected boolean isMissingData() {
        return missingData;
    }

    /**
     * Fires when data is specified, and none is available. By default this will automatically
     * hide this component. If you do not want this to occur, then override this method.
     *
     * @param source      Source of the data.
     * @param viewContext Reference to the {@link ViewContext}.
     * @param view        The {@link View} instance that was constructed. This should be configured.
     */
    protected void missingData(String source, ViewContext viewContext, View view) {
        // The view is hidden with GONE so it takes up no layout space.
        if (autoHide) {
            Logs.d(getClass(), "Hiding the view because of missing data.");
            view.setVisibility(View.GONE);
        }
        // The flag is set even when autoHide is off; data that arrives later clears it.
        this.missingData = true;

        String msg = String.format("%1$s (%2$s) with data source '%3$s' being hidden due to missing data.",
                getClass().getSimpleName(), getComponentName(), source);

        Logs.d(getClass(), msg);
    }

    /**
     * Implements the handling of received data.
     *
     * @param source      Source of the data.
     * @param viewContext Reference to the {@link ViewContext}.
     * @param view        The {@link View} instance that was constructed. This should be configured.
     * @param collection  The collection of data that was created.
     */
    public abstract void receivedData(
            String source, ViewContext viewContext, TView view, TData collection);

    /**
     * This method can be called from implementing classes when a reload is desired.
     * It will request a reload using the default data source and this component's ID as target.
     */
    public void reload() {
        // Does nothing unless both an explicit id and a data source were parsed, since the id is
        // the reload target.
        if (hasId() && dataSource != null) {
            reload(null, dataSource, getId());
        }
    }

    /**
     * It will request a reload of the given data source for the given target.
     *
     * @param baseUrl     Base URL of the requesting screen.
     * @param dataSource  Data source for this component.
     * @param target      Target component ID.
     */
    protected void reload(URL baseUrl, String dataSource, String target) {
        // The reloader exists only after prepareView took the listener path, so earlier calls or
        // inline data make this a no-op.
        if (this.reloader != null) {
            reloader.reload(baseUrl, dataSource, dataClass, target);
        }
    }

    /**
     * It will request a reload of the given data source for the given target.
     *
     * @param baseUrl     Base URL of the requesting screen.
     * @param dataSource  Data source for this component.
     * @param target      Target component ID.
     * @param context     Additional arguments for the request.
     */
    protected void reload(URL baseUrl, String dataSource, String target, Map<String, String> context) {
        if (this.reloader != null) {
            reloader.reload(baseUrl, dataSource, dataClass, target, context);
        }
    }

    /*
     * Gets this generic class from the parameter specified.
     */
    @SuppressWarnings("unchecked")
    private Class<TData> getGenericClass(int typeIdx) {
        ParameterizedType superClass;
        Type type;
        // Climbs from the runtime class to the class that directly extends DataComponent, whose
        // generic superclass holds the type arguments.
        Class cellClass = this.getClass();

        // Walk up to the direct subclass of DataComponent.
        while (cellClass.getSuperclass() != DataComponent.class) {
            cellClass = cellClass.getSuperclass();
        }

        // Grab the super class
        superClass = (ParameterizedType) cellClass.getGenericSuperclass();

        // Get the requested type argument
        type = superClass.getActualTypeArguments()[typeIdx];

        // Return that type. This should be a class of some kind.
        if (type instanceof Class<?>) {
            cellClass = (Class<?>) type;
        } else {
            TypeVariable<?> typeVariable = (TypeVariable<?>) type;
            Type[] types = typeVariable.getBounds();
            // For a type variable, its first bound is used.
            cellClass = (Class<?>) types[0];

        }

        return (Class<TData>) cellClass;
    }

    @SuppressWarnings("unchecked")
    protected Class<TData> getGenericDataClass() {
        // Index 1 selects TData, the second type argument after TView.
        return getGenericClass(1);
    }
}
