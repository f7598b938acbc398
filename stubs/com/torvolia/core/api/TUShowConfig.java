// Stand-in for the mediation core's show config (ad service; not the real SDK).
package com.torvolia.core.api;

public class TUShowConfig {
    private final String scenarioId;

    private TUShowConfig(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public static class Builder {
        private String scenarioId = "";

        public Builder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId == null ? "" : scenarioId;
            return this;
        }

        public TUShowConfig build() {
            return new TUShowConfig(scenarioId);
        }
    }
}
