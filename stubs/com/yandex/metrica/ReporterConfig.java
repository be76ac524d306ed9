/*
 * Holds a reporter's settings. Its Builder has no build() method, unlike AppMetrica's, so a config
 * comes only from the protected constructors: one copies a Builder and the other copies a config.
 */
package com.yandex.metrica;

/**
 * Stands in for AppMetrica's public com.yandex.metrica.ReporterConfig, reduced to what
 * ReporterConfigImpl uses. A null field means unset.
 */
public class ReporterConfig {
    public final String apiKey;
    public final Integer sessionTimeout;
    public final Boolean logs;
    public final Boolean statisticsSending;
    public final Integer maxReportsInDatabaseCount;
    public final String userProfileID;

    protected ReporterConfig(Builder builder) {
        apiKey = builder.apiKey;
        sessionTimeout = builder.sessionTimeout;
        logs = builder.logs;
        statisticsSending = builder.statisticsSending;
        maxReportsInDatabaseCount = builder.maxReportsInDatabaseCount;
        userProfileID = builder.userProfileID;
    }

    protected ReporterConfig(ReporterConfig source) {
        apiKey = source.apiKey;
        sessionTimeout = source.sessionTimeout;
        logs = source.logs;
        statisticsSending = source.statisticsSending;
        maxReportsInDatabaseCount = source.maxReportsInDatabaseCount;
        userProfileID = source.userProfileID;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private Integer sessionTimeout;
        private Boolean logs;
        private Boolean statisticsSending;
        private Integer maxReportsInDatabaseCount;
        private String userProfileID;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withSessionTimeout(int seconds) {
            this.sessionTimeout = seconds;
            return this;
        }

        public Builder withLogs() {
            this.logs = true;
            return this;
        }

        public Builder withStatisticsSending(boolean value) {
            this.statisticsSending = value;
            return this;
        }

        public Builder withMaxReportsInDatabaseCount(int value) {
            this.maxReportsInDatabaseCount = value;
            return this;
        }

        public Builder withUserProfileID(String userProfileID) {
            this.userProfileID = userProfileID;
            return this;
        }
    }
}
