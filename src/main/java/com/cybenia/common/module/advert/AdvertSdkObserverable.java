/*
 * Registry side of the advert observers: it adds and removes observers and forwards status reports
 * and track events to them.
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;

public interface AdvertSdkObserverable {

  void registerAdvert(AdvertSdkObserver advertSdkObserver);

  void removeAdvert(AdvertSdkObserver advertSdkObserver);

  void notifyAdvertReport(Context context, AdvertStatusEnum action, Object value);

  void trackEvent(Context context, String action, String value);
}
