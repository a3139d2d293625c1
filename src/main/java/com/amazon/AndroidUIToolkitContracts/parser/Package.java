package com.amazon.AndroidUIToolkitContracts.parser;

/**
 * A package is a collection of referenced components that can be given namespaces.  An application
 * is composed of one or more packages.
 */
public abstract class Package<T> {

  /**
   * The namespace assigned to the components in this package
   */
  private final String namespace;

  /**
   * A null namespace is rejected here so every registration carries one.
   */
  protected Package(String namespace) {
    if (namespace == null) {
      throw new IllegalArgumentException("Namespace cannot be null for Package");
    }

    this.namespace = namespace;
  }

  public String getNamespace() {
    return namespace;
  }

  /**
   * Called to allow the package to register any of its objects in response to a call by a resolver
   * @param resolver the resolver to register with
   */
  public void registerWithResolver(final Resolver<T> resolver) {
    // Each call wraps the resolver with this package's namespace, so register() never passes the
    // namespace itself.
    register(new RegistrarImpl<T>(getNamespace(), resolver));
  }


  /**
   * Registers elements to types
   */
  public abstract void register(Registrar<T> resolver);


  /**
   * Called to register the components
   */
  private static class RegistrarImpl<T> implements Registrar<T> {
    /**
     * Adapts Registrar calls to the resolver, adding the fixed namespace to each.
     */
    private final String namespace;
    private final Resolver<T> resolver;

    RegistrarImpl(String namespace, Resolver<T> resolver) {
      this.namespace = namespace;
      this.resolver = resolver;
    }

    @Override
    public Registrar<T> add(String elementName, Class<? extends T> type) {
      resolver.add(namespace, elementName, type);
      // Returns itself so calls can be chained.
      return this;
    }

    @Override
    public Registrar<T> add(String elementName, String variant, Class<? extends T> type) {
      resolver.add(namespace, elementName, variant, type);
      return this;
    }

    @Override
    public String toString() {
      return "ComponentRegistrarImpl{" +
              "namespace='" + namespace + '\'' +
              '}';
    }
  }
}
