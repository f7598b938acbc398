/*
 * Static registry for the ad revenue adapter. registerPayType stores an IAdRevenueAdapter
 * implementation under IAdRevenueAdapter.class and replaces any earlier one. getChannel casts the
 * stored entry, or returns null when nothing is stored under the given class.
 */
package com.cybenia.common.feature;

import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdRevenueFactory {
    private static final Map<Class<?>, Object> channels =
            new HashMap<Class<?>, Object>();

    public static void registerPayType(Object channel){
        if(channel instanceof IAdRevenueAdapter){
            channels.put(IAdRevenueAdapter.class,channel);
        }
    }


    public static <T> T getChannel(Class<T> clazz) {
        Object service = channels.get(clazz);
        if(service == null) {
            return null;
        }
        return clazz.cast(service);
    }
}
