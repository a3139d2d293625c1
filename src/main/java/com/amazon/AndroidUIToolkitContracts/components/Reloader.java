package com.amazon.AndroidUIToolkitContracts.components;

import java.net.URL;
import java.util.Map;

/**
 * Requests fresh data for a data source on behalf of a component.
 */
public interface Reloader {

    /**
     * Sends a reload request for the data of the given data source
     * with the given parent name.
     *
     * @param baseUrl Base URL associated with the component.
     * @param dataSourceSessionURN The data source associated with the component.
     * @param expectedDataType The expected return type for the data source.
     * @param parentName The name of the parent component.
     */
    void reload(URL baseUrl, String dataSourceSessionURN, Class expectedDataType, String parentName);

    /**
     * Sends a reload request for the data of the given data source
     * with the given context and parent name.
     *
     * @param baseUrl Base URL associated with the component.
     * @param dataSourceSessionURN The data source associated with the component.
     * @param expectedDataType The expected return type for the data source.
     * @param parentName The name of the parent component.
     * @param context The context to considered for data selection.
     */
    void reload(URL baseUrl, String dataSourceSessionURN, Class expectedDataType, String parentName, Map<String, String> context);
}
