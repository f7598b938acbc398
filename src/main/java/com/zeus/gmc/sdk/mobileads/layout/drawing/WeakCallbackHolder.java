package com.zeus.gmc.sdk.mobileads.layout.drawing;

import com.zeus.gmc.sdk.mobileads.layout.cache.BitmapLoadCallback;

import java.lang.ref.WeakReference;

/**
 * Loader callback that holds its CarouselItem weakly, so a pending load does not keep the item.
 */
public class WeakCallbackHolder implements BitmapLoadCallback {
    public final WeakReference<CarouselItem> itemRef;

    public WeakCallbackHolder(CarouselItem item) {
        // Once the item has been collected, itemRef.get() returns null, so readers must check it.
        itemRef = new WeakReference<>(item);
    }
}
