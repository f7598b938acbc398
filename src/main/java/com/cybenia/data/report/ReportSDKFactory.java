/*
 * Keeps a static class-to-object registry that accepts only IReport instances, all under the
 * IReport key, so a later registration replaces an earlier one; getChannel casts the stored object
 * or returns null.
 */
package com.cybenia.data.report;

import java.util.HashMap;
import java.util.Map;

public class ReportSDKFactory {

    private static final Map<Class<?>, Object> channels = new HashMap<>();

    public static void registerPayType(Object item) {
        if (item instanceof IReport) {
            channels.put(IReport.class, item);
        }
    }

    public static <T> T getChannel(Class<T> clazz) {
        Object item = channels.get(clazz);
        if (item == null) {
            return null;
        }
        return clazz.cast(item);
    }
}
