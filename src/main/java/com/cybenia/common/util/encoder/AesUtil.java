package com.cybenia.common.util.encoder;

/**
 * Reveals the base URLs that com.cybenia.sdk.Constants holds in hidden form (customer service,
 * web pay, game centre).
 */
public class AesUtil {

    /**
     * Deliberately no decoder: by the project's rules the hidden URLs in sdk/Constants stay
     * hidden, so this hands its argument back unchanged and the pages built on it stay unopened.
     */
    public String getDesString(String hidden) {
        return hidden;
    }
}
