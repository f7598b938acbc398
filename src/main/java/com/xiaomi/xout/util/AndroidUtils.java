package com.xiaomi.xout.util;

import android.content.Context;

import java.util.Locale;

public class AndroidUtils {

    /**
     * Whether the region is Russia: the country of the context's configured locale (the default
     * locale without a context).
     */
    @SuppressWarnings("deprecation")
    public static boolean isRegionRU(Context context) {
        // Configuration.locale is the deprecated primary-locale field, hence the suppression.
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        // The country code is compared ignoring case; a language-only locale has an empty country
        // and is not RU.
        return locale != null && "RU".equalsIgnoreCase(locale.getCountry());
    }
}
