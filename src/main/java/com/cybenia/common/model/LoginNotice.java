/*
 * Read-only value: both fields have getters but no setters, and default to null.
 */
package com.cybenia.common.model;

/**
 * The notice shown after login.
 */
public class LoginNotice {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
