package com.amazon.ember.restaurant.merchant.util;

import com.amazon.ember.restaurant.merchant.http.ObjectMapperInstance;

import java.io.InputStream;

/**
 * Utility to contain all the methods related to Object mapper
 */
public class ObjectMapperUtils {

    /**
     * Converts string to class object given the string is already formatted to json.
     *
     * @param data string representation of object
     * @param clazz class
     * @param <T>   instance type
     * @return object instance
     */
    public static <T> T objectFromString(String data, Class<T> clazz) {
        // Any parse or mapping error is logged and gives null, so callers must check for null.
        T objectInstance = null;
        try {
            objectInstance = ObjectMapperInstance.getInstance().readValue(data, clazz);
        } catch (Exception e) {
            ALog.error(e.getMessage(), e);
        }

        return objectInstance;
    }

    /**
     * Converts the object to a json string
     *
     * @param object object instance
     * @param <T>    instance type
     * @return json formatted string instance
     */
    public static <T> String objectToString(T object) {
        // Null means serialization failed; the error is only logged.
        String objectString = null;
        try {
            objectString = ObjectMapperInstance.getInstance().writeValueAsString(object);
        } catch (Exception e) {
            ALog.error(e.getMessage(), e);
        }

        return objectString;
    }

    /**
     * Converts stream content to class object given the content is already formatted to json.
     *
     * @param data stream representation of object
     * @param clazz class
     * @param <T>   instance type
     * @return object instance
     */
    public static <T> T objectFromStream(InputStream data, Class<T> clazz) {
        // The stream is not closed here; the caller keeps ownership. Failures give null.
        T objectInstance = null;
        try {
            objectInstance = ObjectMapperInstance.getInstance().readValue(data, clazz);
        } catch (Exception e) {
            ALog.error(e.getMessage(), e);
        }

        return objectInstance;
    }
}
