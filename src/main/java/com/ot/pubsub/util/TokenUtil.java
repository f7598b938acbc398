package com.ot.pubsub.util;

import java.util.UUID;

public class TokenUtil {

    /** A fresh random token, different on every call. */
    public static String newToken() {
        // A UUID prints as 36 characters with four hyphens, so this gives 32 lowercase hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
