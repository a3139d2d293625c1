/*
 * Builds one Component from the properties of a single layout object as they are read. The
 * "component" and "role" properties only record the type, and the first other property resolves it
 * through the component factory. After that, each property is loaded into one reused
 * LayoutParseElement and offered to component.parse. A "$exception" property marks a server error:
 * the next ordinary property, or onComplete if none follows, raises COMPONENT_SERVER_EXCEPTION.
 * The notFound flag latches once resolution fails or that error is raised, and every later call
 * then returns early.
 */
package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.LayoutReaderCallback;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;

/**
 * A LayoutReaderCallback provides a callback method to initialize a Component
 */
class LayoutReader implements LayoutReaderCallback {
    /**
     * When true, names of properties that no component accepted are logged verbosely.
     */
    private static final boolean LOG_UNPARSED_ELEMENTS = false;

    private final LayoutParseElement parseContext;
    private final ComponentFactory componentFactory = ComponentFactories.COMPONENTS;
    private final ErrorSink errorSink;
    private String componentName;
    private String role;
    private Component component;
    /**
     * Set by a "$exception" property; the error is raised later so that it can carry
     * componentName.
     */
    private boolean serverException;
    /**
     * Once true, onRead and onComplete return at once and getComponent keeps returning null.
     */
    private boolean notFound;

    public LayoutReader(LayoutReaderCallbackFactory layoutReaderCallbackFactory, ErrorSink errorSink) {
        this.parseContext = new LayoutParseElement(layoutReaderCallbackFactory);
        this.errorSink = errorSink;
    }

    @Override
    public Component getComponent() {
        // Resolution runs at most once when a name is known. With no name yet it returns null
        // without latching, so a later call can still resolve.
        if(!notFound && component == null && componentName != null) {
            component = componentFactory.resolve(componentName, role, errorSink);
            notFound = (component == null);
        }
        return component;
    }

    /**
     * Initialize a Component with a property
     *
     * @param name  The name of the property
     * @param type  The property type
     * @param parse If type is map or array, then this function permits further parsing
     */
    @Override
    public void onRead(String name, ValueType type, ReaderElement parse) throws IOException {
        if(notFound) return;
        if ("component".equals(name)) {
            componentName = parse.getString();
        } else if("role".equals(name)) {
            role = parse.getString();
        } else if ("$exception".equals(name)) {
            serverException = true;
        } else if(serverException) {
            errorSink.raise(getClass(), ErrorCode.COMPONENT_SERVER_EXCEPTION, componentName);
            notFound = true;
        } else {
            // Resolves on the first ordinary property, so "component" and "role" must come first.
            // With "text" read before "role", the component resolves with a null role.
            Component component = getComponent();
            if (component != null) {
                // The same element instance is overwritten for every property, so a component that
                // keeps it sees later values; createFrom gives a separate copy.
                parseContext.update(name, type, parse);
                if(component.parse(parseContext)) {
                    // Handled
                } else {
                    if (LOG_UNPARSED_ELEMENTS) {
                        Logs.v(getClass(), "Unable to parse property " + name);
                    }
                }
            }
        }
    }

    @Override
    public void onComplete() throws IOException {
        if(notFound) return;
        if(serverException) {
            errorSink.raise(getClass(), ErrorCode.COMPONENT_SERVER_EXCEPTION, componentName);
        }
    }

    /**
     * Wraps the current property's name, type and reader for a component's parse call, and
     * supplies readers for nested objects.
     */
    private static class LayoutParseElement implements ParseElement {
        private final LayoutReaderCallbackFactory factory;
        private String name;
        private ValueType valueType;
        private ReaderElement element;

        public LayoutParseElement(LayoutReaderCallbackFactory factory) {
            this.factory = factory;
        }

        private void update(String name, ValueType valueType, ReaderElement element) {
            this.name = name;
            this.valueType = valueType;
            this.element = element;
        }

        @Override
        public boolean isNamed(String expName) {
            return expName.equals(name);
        }

        @Override
        public boolean isNamed(String expName, ValueType expType) {
            // Both the type and the name must match; types compare by identity.
            return expType == valueType && isNamed(expName);
        }

        @Override
        public boolean expects(ValueType expType) {
            return expType == valueType;
        }

        @Override
        public String getString() throws IOException {
            return element.getString();
        }

        @Override
        public <T extends Enum<T>> T getEnum(Class<T> enumType) throws IOException {
            // The text must match a constant name exactly, for example "CENTER"; otherwise
            // Enum.valueOf throws IllegalArgumentException.
            return Enum.valueOf(enumType, getString());
        }

        /**
         * Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" read as false.
         */
        @Override
        public boolean getBoolean() throws IOException {
            // Allow strings to read as booleans
            return valueType == ValueType.String ? Boolean.valueOf(getString()) : element.getBoolean();
        }

        @Override
        public double getDouble() throws IOException {
            // Allow strings to read as double
            return valueType == ValueType.String ? Double.valueOf(getString()) : element.getDouble();
        }

        /**
         * "12" reads as 12, but "1.5" or "" throw NumberFormatException.
         */
        @Override
        public int getInt() throws IOException {
            // Allow strings to read as int
            return valueType == ValueType.String ? Integer.valueOf(getString()) : element.getInt();
        }

        @Override
        public ArrayValue getArray() throws IOException {
            return element.getArray();
        }

        @Override
        public MapValue getMap() throws IOException {
            return element.getMap();
        }

        @Override
        public ValueType getValueType() {
            return valueType;
        }

        @Override
        public ReaderElement getElement() {
            return element;
        }

        @Override
        public LayoutReaderCallback createLayoutReader() {
            // Nested objects each get a fresh reader from the factory, so their properties do not
            // mix with this object's state.
            return factory.createLayoutReader();
        }

        @Override
        public ParseElement createFrom(String name, ValueType valueType, ReaderElement element) {
            // A new element sharing the factory keeps its own values, unaffected by later updates
            // to the shared element.
            LayoutParseElement parseElement = new LayoutParseElement(factory);
            parseElement.update(name, valueType, element);
            return parseElement;
        }
    }
}
