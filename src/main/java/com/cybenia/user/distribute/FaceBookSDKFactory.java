/*
 * Holds at most one IFaceBook in a static map keyed by IFaceBook.class. A later registration
 * replaces the earlier one, non-IFaceBook objects are ignored, and getChannel returns null unless
 * asked for exactly IFaceBook.class.
 */
package com.cybenia.user.distribute;

import java.util.HashMap;
import java.util.Map;

public class FaceBookSDKFactory {

    private static final Map<Class<?>, Object> channels = new HashMap<>();

    public static void registerPayType(Object payType) {
        if (payType instanceof IFaceBook) {
            channels.put(IFaceBook.class,payType);
        }
    }

    public static <T> T getChannel(Class<T> clazz) {
        Object payType = channels.get(clazz);
        if (payType == null) {
            return null;
        }
        return clazz.cast(payType);
    }

}
