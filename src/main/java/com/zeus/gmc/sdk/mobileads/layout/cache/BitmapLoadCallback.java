package com.zeus.gmc.sdk.mobileads.layout.cache;

/**
 * Receiver of a PreviewBitmapLoader's bitmap (see WeakCallbackHolder).
 */
public interface BitmapLoadCallback {
}
