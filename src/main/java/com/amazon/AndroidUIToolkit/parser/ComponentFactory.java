package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.parser.Resolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a factory for components that are bound to a particular namespace.
 * One or more component factories can be instantiated.
 *
 *
 * @param <T> Defines the component superclass for all
 *           components attached to this factory.
 */
public class ComponentFactory<T> {

    /**
     * Tracks namespaces already issued, so each name gets only one resolver.
     */
    private Set<String> resolverNames = new HashSet<String>();
    /**
     * names maps a component name to its class, optionally by role; classes maps a role to its
     * class, optionally by component name.
     */
    private ComponentMap<Component> names = new ComponentMap<Component>();
    private ComponentMap<Component> classes = new ComponentMap<Component>();

    /**
     * Get a resolver for registering to this component factory.  Only one resolver
     * allowed per name.
     * @param namespace The name of the resolver
     * @return A resolver for registering components within the factory
     * @throws UnsupportedOperationException If you attempt to generate multiple
     * resolvers with the same name within the same factory
     */
    public Resolver<T> createResolver(String namespace) throws UnsupportedOperationException {
        // A duplicate namespace throws; the name is recorded only when creation goes ahead.
        if (resolverNames.contains(namespace))
            throw new UnsupportedOperationException("Cannot register a second resolver named: " + namespace);
        resolverNames.add(namespace);

        return new DefaultComponentResolver<T>(this);
    }

    /**
     * Constructs a component based on componentName or role and manages component initialization
     */
    public Component resolve(String componentName, String role, ErrorSink errorSink) {
        Class<Component> c;
        // Lookup by name comes first, with role choosing between variants. Without a name, the
        // role alone is looked up, and with neither the method returns null.
        if (componentName != null) {
            c = names.resolve(componentName, role);
        } else {
            if (role == null) {
                return null;
            } else {
                // componentName is always null here, so only the role's default class is found.
                c = classes.resolve(role, componentName);
            }
        }
        Component component = null;
        // Role suffix for error messages, e.g. role "header" gives ".header".
        String roleClass = (role != null)?"." + role:"";
        if (c != null) {
            try {
                // Needs a public no-argument constructor; failures are reported and give null.
                component = c.newInstance();
            } catch (InstantiationException e) {
                errorSink.raise(ComponentFactory.class, e, ErrorCode.CREATING_COMPONENT, componentName, roleClass);
                return null;
            } catch (IllegalAccessException e) {
                errorSink.raise(ComponentFactory.class, e, ErrorCode.CREATING_COMPONENT, componentName, roleClass);
                return null;
            }
            // Initialization runs before the component is returned.
            component.getInitializer().init(componentName, role);
        } else {
            // An unresolved name or role is reported and gives null.
            errorSink.raise(ComponentFactory.class, ErrorCode.UNRESOLVED_COMPONENT, componentName + roleClass);
        }
        return component;
    }

    private static class ComponentMatch<T extends Component> {

        private Class<T> localResolveTo;
        private Map<String, Class<T>> secondaryMatches;

        public ComponentMatch(String secondary, Class<T> resolveTo) {
            add(secondary, resolveTo);
        }

        /**
         * A null secondary sets the default class; anything else is stored as a variant. Both
         * replace any earlier entry with the same secondary.
         */
        public void add(String secondary, Class<T> resolveTo) {
            if (secondary == null) {
                this.localResolveTo = resolveTo;
            } else {
                if (secondaryMatches == null) {
                    secondaryMatches = new HashMap<String, Class<T>>();
                }
                secondaryMatches.put(secondary, resolveTo);
            }
        }

    }

    private static class ComponentMap<T extends Component> extends HashMap<String, ComponentMatch<T>> {

        public void add(String key, String secondary, Class<Component> resolveTo) {
            ComponentMatch<T> match = get(key);
            if (match == null) {
                match  = new ComponentMatch<T>(secondary, (Class<T>)resolveTo);
                put(key, match);
            } else {
                match.add(secondary, (Class<T>)resolveTo);
            }
        }

        public Class<T> resolve(String key, String secondaryMatch) {
            Class<T> c = null;
            if (key != null) {
                ComponentMatch<T> classMatch = get(key);
                if (classMatch != null) {
                    // Uses the variant for the secondary key when one exists, otherwise the
                    // default, which may be null.
                    c = (secondaryMatch != null && classMatch.secondaryMatches != null && classMatch.secondaryMatches.get(secondaryMatch) != null) ?
                            classMatch.secondaryMatches.get(secondaryMatch) : classMatch.localResolveTo;
                }
            }
            return c;
        }

    }

    /**
     * Register a component class to the underlying set of component mappings
     * @param defaultResolver The registering resolver
     * @param namespace Component namespace
     * @param component Component name
     * @param role Component role
     * @param componentClass Component class
     * @param <T> Component class type
     */
    private <T> void register(DefaultComponentResolver defaultResolver, String namespace, String component, String role, Class<T> componentClass) {
        // if useV2Namespaces -> cname = namespace:componentName
        // else -> cname = componentName
        String cname;
        // With V2 namespaces on, "ns" and "button" give "ns:button"; otherwise, or with no name,
        // the plain name is used and a name repeated across namespaces replaces the earlier class.
        if(component != null && Toolkit.getInstance().getUseV2Namespaces()){
            cname = String.format("%s:%s", namespace, component);
        }else{
            cname = component;
        }

        // Registered by name when a name is given and by role when a role is given; with both, the
        // class is reachable either way.
        if (component != null) {
            names.add(cname, role, (Class<Component>) componentClass);
        }
        if (role != null) {
            classes.add(role, cname, (Class<Component>) componentClass);
        }
    }

    /**
     * Default class representing registration into the component
     * factory
     * @param <T> Component superclass
     */
    private static class DefaultComponentResolver<T> implements Resolver<T> {

        private final ComponentFactory<T> factory;

        /**
         * Construct the default component resolver.
         * @param factory The component factory
         */
        public DefaultComponentResolver(ComponentFactory<T> factory) {
            this.factory = factory;
        }

        @Override
        public Resolver<T> add(String namespace, String component, Class<? extends T> componentClass) {
            factory.register(this, namespace, component, null, componentClass);
            return this;
        }

        @Override
        public Resolver<T> add(String namespace, String component, String role, Class<? extends T> componentClass) {
            factory.register(this, namespace, component, role, componentClass);
            return this;
        }
    }
}
