// Stand-in for the mediation core's network config (ad service; not the real SDK).
package com.torvolia.core.api;

import java.util.ArrayList;
import java.util.List;

public class TUNetworkConfig {
    final List<TUInitConfig> initConfigs;

    private TUNetworkConfig(List<TUInitConfig> initConfigs) {
        this.initConfigs = initConfigs;
    }

    public static class Builder {
        private final List<TUInitConfig> initConfigs = new ArrayList<>();

        public Builder withInitConfigList(List<TUInitConfig> list) {
            if (list != null) {
                initConfigs.addAll(list);
            }
            return this;
        }

        public TUNetworkConfig build() {
            return new TUNetworkConfig(initConfigs);
        }
    }
}
