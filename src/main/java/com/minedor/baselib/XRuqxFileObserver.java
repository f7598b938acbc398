/*
 * Watches one directory and collapses bursts of file events into a single listener call on the
 * main thread. CREATE and CLOSE_WRITE record the name and restart a one-second delay. MOVED_TO
 * under a different name restarts the delay with that name. MOVED_FROM of a recorded dot-prefixed
 * name cancels the delay. When the delay fires, onDispatch hands the recorded name to the listener
 * and clears it. setListener must come before startWorking. stopWorking also drops any pending
 * dispatch.
 */
package com.minedor.baselib;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class XRuqxFileObserver extends FileObserver {
    private static final long DELAY_RUN_TIME = TimeUnit.SECONDS.toMillis(1);
    /**
     * onEvent runs on FileObserver's own thread; posting through this main-looper handler moves
     * the listener call onto the main thread.
     */
    private Handler _handler = new Handler(Looper.getMainLooper());
    private String _sObserverPath;
    private Runnable _delayRun;
    private String _sObserverName;
    private XObserverListener _observerListener;
    interface XObserverListener{
         void onChange(String name);
    }
    public XRuqxFileObserver(String path) {
        super(path);
        _sObserverPath = path;
        _delayRun = new Runnable() {
            @Override
            public void run() {
                onDispatch();
            }
        };
    }

    public String getObserverPath(){
        return _sObserverPath;
    }

    @Override
    public void onEvent(int event, String path) {
        switch (event){
            // Falls through to CREATE. A file written as "a.png" fires CREATE and then
            // CLOSE_WRITE; the second event reposts the delay, so the listener runs once, about a
            // second after the last event.
            case FileObserver.CLOSE_WRITE:
                // 对应生成了新图的情况, 全新的文件创建
                // 对于文件名以.开头的图片, 忽略不处理
            case FileObserver.CREATE:
                _sObserverName = path;
                _handler.removeCallbacks(_delayRun);
                // A dot-prefixed name is still recorded, but no dispatch is scheduled for it.
                if (_sObserverName != null && !_sObserverName.startsWith(".")) {
                    _handler.postDelayed(_delayRun, DELAY_RUN_TIME);
                }
                break;
            case FileObserver.MOVED_TO:
                // Handles a temporary file that is renamed. ".pending.png" is recorded on CREATE,
                // then MOVED_TO "x.png" differs from it, so "x.png" is dispatched instead.
                if (_sObserverName != null && path != null && !_sObserverName.equals(path)){
                    _sObserverName = path;
                    _handler.removeCallbacks(_delayRun);
                    _handler.postDelayed(_delayRun,DELAY_RUN_TIME);
                }
                break;
            case FileObserver.MOVED_FROM:
                if (_sObserverName != null && _sObserverName.startsWith(".")){
                    if (_sObserverName.equals(path)){
                        _handler.removeCallbacks(_delayRun);
                    }
                }
                break;

        }
    }

    private void onDispatch(){
        if(_observerListener != null) {
            // The name is read and cleared before the callback. When there is no listener, the
            // name is kept.
            String _tempName = _sObserverName;
            _sObserverName = null;
            _observerListener.onChange(_tempName);
        }
    }

    public void setListener(XObserverListener listener) {
        _observerListener = listener;
    }

    public void startWorking(){
        startWatching();
    }

    public void stopWorking(){
        stopWatching();
        _handler.removeCallbacks(_delayRun);
        _sObserverName = null;
    }
}
