// Stand-in for the mediation core's auto-load pool (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one loaded ad ready per registered placement: loads on registration and loads again
 * once the ready ad has been taken for a show. A failed load is reported and not retried.
 */
public final class MediationAutoLoader {

    public interface Listener {
        void onLoaded(String placementId);

        void onLoadFailed(String placementId, AdError error);
    }

    private final Class<? extends TUBaseAdAdapter> adapterType;
    private final String adFormat;
    private final Map<String, MediationAdLoader> ready = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final Map<String, Listener> listeners = new HashMap<>();
    private final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private Context context;

    public MediationAutoLoader(Class<? extends TUBaseAdAdapter> adapterType, String adFormat) {
        this.adapterType = adapterType;
        this.adFormat = adFormat;
    }

    public void init(Context context, String[] placementIds, Listener listener) {
        this.context = context;
        for (String placementId : placementIds) {
            listeners.put(placementId, listener);
            load(placementId);
        }
    }

    public void setLocalExtra(String placementId, Map<String, Object> extras) {
        localExtras.put(placementId, extras);
    }

    /** The ready ad's loader, or null; the ad stays ready. */
    public MediationAdLoader peek(String placementId) {
        return ready.get(placementId);
    }

    /** Takes the ready ad for a show (or null) and starts loading the next one. */
    public MediationAdLoader take(String placementId) {
        MediationAdLoader loader = ready.remove(placementId);
        if (loader != null) {
            load(placementId);
        }
        return loader;
    }

    private void load(final String placementId) {
        if (context == null || ready.containsKey(placementId) || !loading.add(placementId)) {
            return;
        }
        new MediationAdLoader(placementId, adapterType, adFormat).load(context, localExtras.get(placementId),
                new MediationAdLoader.Callback() {
                    @Override
                    public void onLoaded(MediationAdLoader loader) {
                        loading.remove(placementId);
                        ready.put(placementId, loader);
                        Listener listener = listeners.get(placementId);
                        if (listener != null) {
                            listener.onLoaded(placementId);
                        }
                    }

                    @Override
                    public void onFailed(AdError error) {
                        loading.remove(placementId);
                        Listener listener = listeners.get(placementId);
                        if (listener != null) {
                            listener.onLoadFailed(placementId, error);
                        }
                    }
                });
    }
}
