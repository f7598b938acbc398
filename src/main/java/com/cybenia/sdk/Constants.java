/*
 * Shared constants: an asset folder prefix and a cipher switch path as readable strings, plus
 * three strings named for URLs held in an unreadable form and declared static but not final, so
 * other code can reassign them.
 */
package com.cybenia.sdk;

public class Constants {
    public static final String ASSETS_RES_PATH = "ald_res/";
    public static final String LOCAL_SWITCH_CIPHER = "/debugAld";

    public static String CUSTOMER_SERVICE_URL = "mGlkB3J4Zch8NqTZer2RGuZ9LGDBLUhN0QvPQtKygeUvQT5QjHs2gQM3XqqqmXFf8Pn6oUDBMair3J6TVg1nkoXBCAIh4uSgIH4XcK39";
    public static String BASIC_WEB_PAY_URL = "EKfvRVEDbX4T66J9ySG71KsDSd86+5N4rbhSMG/Sj2bY+fbMkXHmKFjfx5r/jMVTllGZSRzBCi1E85udFWNAHA5hS4nzDKoZTXScokzh9ZCEKCzr";
    public static String BASIC_GAMECENTER_URL = "Nd4VbpcmijRRiNnqpi9n8FMIMNkV3/TDw9HAW/sLrhmYG/4wGbgowcfMTnv5e+l4INMHl6gBO6Nu4B6wFx5Bbz4uE2LO";
}
