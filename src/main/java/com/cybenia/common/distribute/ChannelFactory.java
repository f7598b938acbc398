/*
 * Keeps one channel object in a static map keyed by class, so shared code can register a channel
 * once and fetch it later.
 */
package com.cybenia.common.distribute;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道工厂方法
 */
public class ChannelFactory {

    private static final Map<Class<?>, Object> channels =
            new HashMap<Class<?>, Object>();

    public static void registerChannel(Object channel){
        // Objects that do not implement IChannel are ignored without error, and a later
        // registration replaces the earlier one under the same IChannel.class key.
        if(channel instanceof  IChannel){
            channels.put(IChannel.class,channel);
        }
    }


    /**
     * Returns null when nothing is stored under clazz, so only IChannel.class can return a value.
     */
    public static <T> T getChannel(Class<T> clazz) {
        Object service = channels.get(clazz);
        if(service == null) {
            return null;
        }
        return clazz.cast(service);
    }

}
