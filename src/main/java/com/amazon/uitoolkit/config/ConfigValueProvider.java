package com.amazon.uitoolkit.config;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A UIToolkitConfig getter for a UIToolkitConfig property that lacks a public getter.
 * @param <T> Type of UIToolkitConfig property that this ConfigValueProvider builds
 */
public interface ConfigValueProvider<T> {
    /**
     * Builds an instance of the property this ConfigValueProvider builds.
     * @param reactApplicationContext - React context, useful for initializing
     *                                some properties or deferring build
     * @return the built instance.
     */
    @Nullable T provide(ReactApplicationContext reactApplicationContext);
}
