/*
 * Receiver of advert reports: typed status events with an arbitrary payload, and string-named
 * track events.
 */
package com.cybenia.common.module.advert;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;

  public interface AdvertSdkObserver {
    void reportAdvertEvent(Context context, AdvertStatusEnum action, Object value);

    void reportTrackEvent(Context context,String action,String value);
  }
