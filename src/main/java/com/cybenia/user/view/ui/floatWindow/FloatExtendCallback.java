/*
 * Callback whose success and failure hooks both do nothing.
 */
package com.cybenia.user.view.ui.floatWindow;

import com.cybenia.common.callback.ExtendCallBack;

class FloatExtendCallback implements ExtendCallBack{

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed() {

    }
}
