/*
 * Declares a module lifecycle: init receives an Android Context, and destroy releases the module's
 * data.
 */
package com.cybenia.base;

import android.content.Context;

public interface IModule {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 销毁数据
     */
    void destroy();
}
