/*
 * Holds a preview Bitmap and fills it through a LocalImageLoader that is created on first need and
 * then reused. Loads start either from a file path with an Executor or from a preview width. Entry
 * points that may be called off the main thread post their work to a main-looper Handler, so the
 * bitmap, loader and callback are only changed on the main thread. applyBitmap stores a delivered
 * bitmap and hands it to the CarouselItem behind the callback.
 */
package com.zeus.gmc.sdk.mobileads.layout.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.layout.drawing.CarouselItem;
import com.zeus.gmc.sdk.mobileads.layout.drawing.WeakCallbackHolder;

import java.util.concurrent.Executor;

public abstract class PreviewBitmapLoader {
    private Bitmap mBitmap;
    private BitmapLoadCallback mCallback;
    private LocalImageLoader mLocalImageLoader;
    private Handler mHandler = null;

    public PreviewBitmapLoader(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Does nothing for an empty path or a null executor. A path equal to the loader's current one
     * only updates the executor. A new path is stored and the loader's loadPending flag is
     * cleared; load runs at once only if that flag had been set.
     */
    public final void loadFromPath(String path, Executor executor) {
        if (!(TextUtils.isEmpty(path) || executor == null)) {
            LocalImageLoader localImageLoader = mLocalImageLoader;
            if (localImageLoader == null) {
                localImageLoader = new LocalImageLoader(this);
                mLocalImageLoader = localImageLoader;
            }
            if (!TextUtils.isEmpty(path)) {
                localImageLoader.executor = executor;
                if (!TextUtils.equals(localImageLoader.path, path)) {
                    localImageLoader.path = path;
                    if (localImageLoader.loadPending.getAndSet(false)) {
                        localImageLoader.load();
                    }
                }
            }
        }
    }

    /**
     * On the main thread this runs the same steps as loadWithWidth; from any other thread it posts
     * loadWithWidth through the shared handler, which is created on first use.
     */
    public void preloadByPreviewWidth(int previewWidth) {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mBitmap != null) {
                if (!mBitmap.isRecycled()) {
                    return;
                }
                mBitmap = null;
            }
            LocalImageLoader localImageLoader = mLocalImageLoader;
            if (localImageLoader == null) {
                localImageLoader = new LocalImageLoader(this);
                mLocalImageLoader = localImageLoader;
            }
            localImageLoader.previewWidth = previewWidth;
            localImageLoader.load();

        } else {
            Handler handler = mHandler;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                mHandler = handler;
            }
            handler.post(() -> loadWithWidth(previewWidth));
        }
    }

    public void recycleBitmap() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            recycleBitmapNow();
        } else {
            Handler handler = mHandler;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                mHandler = handler;
            }
            handler.post(this::recycleBitmapNow);
        }
    }

    /**
     * A null bitmap is ignored; otherwise it is applied on the main thread, either at once or by a
     * posted task.
     */
    public void setLoadedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                applyBitmap(bitmap);
            } else {
                Handler handler = mHandler;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    mHandler = handler;
                }
                handler.post(() -> applyBitmap(bitmap));
            }
        }
    }

    public void setLoadedBitmapPath(String localPath, Executor executor) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadFromPath(localPath, executor);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> loadFromPath(localPath, executor));
        }
    }

    /**
     * A bitmap that is still alive means no load is needed. A recycled one is dropped so the
     * loader can fill the field again.
     */
    public final void loadWithWidth(int previewWidth) {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                return;
            }
            mBitmap = null;
        }
        LocalImageLoader localImageLoader = mLocalImageLoader;
        if (localImageLoader == null) {
            localImageLoader = new LocalImageLoader(this);
            mLocalImageLoader = localImageLoader;
        }
        localImageLoader.previewWidth = previewWidth;
        localImageLoader.load();
    }

    /**
     * The callback must be a WeakCallbackHolder whose itemRef holds a CarouselItem. If that
     * reference has been cleared, the bitmap is kept but no item is notified.
     */
    public final void applyBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        BitmapLoadCallback callback = mCallback;
        if (callback != null) {
            CarouselItem item = (CarouselItem) ((WeakCallbackHolder) callback).itemRef.get();
            if (item != null){
                item.onBitmapLoaded(mBitmap);
            }
        }
    }

    /**
     * Nulling after recycle keeps getBitmap from returning a recycled bitmap and lets the next
     * width-based load run.
     */
    public final void recycleBitmapNow() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setCallback(BitmapLoadCallback callback) {
        mCallback = callback;
    }
}
