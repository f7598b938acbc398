// Stand-in for the mediation core's network config (ad service; not the real SDK).
package com.torvolia.core.api;

import java.util.List;

public class TUNetworkConfig {
    private TUNetworkConfig() {
    }

    public static class Builder {
        public Builder withInitConfigList(List<TUInitConfig> list) {
            return this;
        }

        public TUNetworkConfig build() {
            return new TUNetworkConfig();
        }
    }
}
