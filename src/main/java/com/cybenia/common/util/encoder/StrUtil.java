package com.cybenia.common.util.encoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the server protocol (key derivation) and of the help dialog.
 */
public class StrUtil {

    /**
     * The characters at the even indices 0, 2, 4, ...: the protocol key is
     * getEvenStr(md5(ts) + md5(ts)), 32 characters.
     */
    public static String getEvenStr(String text) {
        if (text == null) {
            return null;
        }
        // Output is ceil(length/2) characters: the 64-character md5+md5 text keeps indices 0..62,
        // which is 32 characters.
        StringBuilder sb = new StringBuilder(text.length() / 2 + 1);
        for (int i = 0; i < text.length(); i += 2) {
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The text that follows the first match of regex in text, trimmed, e.g. ".*?qq：" on
     * "客服 qq：12345" gives "12345"; the whole text when nothing matches.
     */
    public static String matchStr(String regex, String text) {
        if (text == null) {
            return "";
        }
        // The regex is compiled on every call, and an invalid one throws PatternSyntaxException to
        // the caller.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            // When nothing matches, the text comes back untrimmed.
            return text;
        }
        return text.substring(matcher.end()).trim();
    }
}
