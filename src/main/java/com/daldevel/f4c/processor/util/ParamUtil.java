/*
 * Gives typed access to a varargs-style Object array. getParam casts without checking, so a wrong
 * type surfaces as a ClassCastException where the caller assigns the result.
 */
package com.daldevel.f4c.processor.util;

public class ParamUtil {

    public ParamUtil() {
        super();
    }

    public static boolean isEmpty(Object[] args) {
        return args == null || args.length == 0;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getParam(int index, Object[] args) {
        if (args == null) {
            throw new RuntimeException("params is null!");
        }
        return (T) args[index];
    }

    public static <T> T getFirst(Object[] args) {
        return getParam(0, args);
    }

    /**
     * An empty array gives index -1, so check isEmpty first.
     */
    public static <T> T getLast(Object[] args) {
        return getParam(args.length - 1, args);
    }
}
