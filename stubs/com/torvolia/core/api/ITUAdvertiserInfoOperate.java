// Stand-in for the mediation core's advertiser-info dialog hook (ad service; not the real SDK).
package com.torvolia.core.api;

import android.view.View;

public interface ITUAdvertiserInfoOperate {
    void showAdvertiserInfoDialog(View target, boolean horizontal);

    void hideAdvertiserInfoDialog();
}
