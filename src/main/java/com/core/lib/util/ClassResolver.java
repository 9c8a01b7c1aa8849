package com.core.lib.util;

/**
 * Turns a fully qualified class name (e.g. an activity named in a string resource) into its class.
 */
public class ClassResolver {

    /**
     * The class of that name, or null when there is none.
     */
    public static Class<?> resolve(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className.trim());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
