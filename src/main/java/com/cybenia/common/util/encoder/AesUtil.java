package com.cybenia.common.util.encoder;

/**
 * Takes the base URLs that com.cybenia.sdk.Constants holds in hidden form (customer service,
 * web pay, game centre).
 */
public class AesUtil {

    /**
     * Hands its argument back unchanged, so the pages built on it stay unopened.
     */
    public String getDesString(String hidden) {
        // The argument comes back as it is, so null stays null and the text is unchanged.
        return hidden;
    }
}
