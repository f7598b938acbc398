/*
 * Banner dimensions as width and height, each defaulting to zero.
 */
package com.cybenia.common.feature;

public class QxBannerStyle {
    public int width = 0;
    public int height = 0;

}
