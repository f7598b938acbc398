package com.cybenia.user.presenter;

/**
 * Common base of the screen presenters.
 */
public class BasePresenter {
}
