/*
 * Extends the reporter config with a dispatch period, a maximum reports count and an
 * error-environment map. ReporterBuilder collects these next to a base ReporterConfig.Builder;
 * build passes that base builder to the superclass and copies the extras, wrapping the map
 * read-only. toBuilder turns an existing instance back into a builder field by field, and wrap
 * upgrades a plain ReporterConfig, keeping the extras only when the argument already is a
 * ReporterConfigImpl.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.ValueUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReporterConfigImpl extends ReporterConfig {

    public final Integer dispatchPeriodSeconds;
    public final Integer maxReportsCount;
    public final Map<String, String> errorEnvironment;

    public static class ReporterBuilder {
        Integer dispatchPeriodSeconds;
        Integer maxReportsCount;
        ReporterConfig.Builder configBuilder;
        /**
         * Starts empty rather than null, and LinkedHashMap keeps insertion order, so the built map
         * lists entries in the order they were put.
         */
        LinkedHashMap<String, String> errorEnvironment = new LinkedHashMap<String, String>();

        public ReporterBuilder(String apiKey) {
            configBuilder = ReporterConfig.newConfigBuilder(apiKey);
        }

        public ReporterBuilder withMaxReportsInDatabaseCount(int maxReportsInDatabaseCount) {
            configBuilder.withMaxReportsInDatabaseCount(maxReportsInDatabaseCount);
            return this;
        }

        public ReporterConfigImpl build() {
            return new ReporterConfigImpl(this);
        }

    }

    public static ReporterBuilder newBuilder(String apiKey) {
        return new ReporterBuilder(apiKey);
    }

    /**
     * Copies only non-null fields, so builder defaults stay in place for unset ones; map entries
     * go into the builder's own map, so the new config does not share the old one's map.
     */
    public static ReporterBuilder toBuilder(ReporterConfigImpl config) {
        ReporterBuilder builder = ReporterConfigImpl.newBuilder(config.apiKey);
        if (ValueUtils.isNotNull(config.sessionTimeout)) {
            builder.configBuilder.withSessionTimeout(config.sessionTimeout);
        }
        // logs is carried over only when it is true, since the base builder's withLogs takes no
        // argument; false and null both leave it unset.
        if (ValueUtils.isNotNull(config.logs) && config.logs) {
            builder.configBuilder.withLogs();
        }
        if (ValueUtils.isNotNull(config.statisticsSending)) {
            builder.configBuilder.withStatisticsSending(config.statisticsSending);
        }
        if (ValueUtils.isNotNull(config.maxReportsInDatabaseCount)) {
            builder.configBuilder.withMaxReportsInDatabaseCount(config.maxReportsInDatabaseCount);
        }
        if (ValueUtils.isNotNull(config.dispatchPeriodSeconds)) {
            builder.dispatchPeriodSeconds = config.dispatchPeriodSeconds;
        }
        if (ValueUtils.isNotNull(config.maxReportsCount)) {
            builder.maxReportsCount = config.maxReportsCount;
        }
        if (ValueUtils.isNotNull(config.errorEnvironment)) {
            for (Map.Entry<String, String> entry : config.errorEnvironment.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.errorEnvironment.put(key, value);
            }
        }
        if (ValueUtils.isNotNull(config.userProfileID)) {
            builder.configBuilder.withUserProfileID(config.userProfileID);
        }
        return builder;
    }

    ReporterConfigImpl(ReporterBuilder builder) {
        super(builder.configBuilder);
        dispatchPeriodSeconds = builder.dispatchPeriodSeconds;
        maxReportsCount = builder.maxReportsCount;
        // The map is an unmodifiable view over the builder's LinkedHashMap, not a copy, so puts on
        // the same builder after build show through in the built config.
        errorEnvironment = builder.errorEnvironment == null ? null : Collections.<String, String>unmodifiableMap(builder.errorEnvironment);
    }

    private ReporterConfigImpl(final ReporterConfig config) {
        super(config);
        // An existing ReporterConfigImpl shares its extra fields, including the same read-only
        // map; any other ReporterConfig gets null for all three.
        if (config instanceof ReporterConfigImpl) {
            final ReporterConfigImpl configImpl = (ReporterConfigImpl) config;
            this.dispatchPeriodSeconds = configImpl.dispatchPeriodSeconds;
            this.maxReportsCount = configImpl.maxReportsCount;
            this.errorEnvironment = configImpl.errorEnvironment;
        } else {
            this.dispatchPeriodSeconds = null;
            this.maxReportsCount = null;
            this.errorEnvironment = null;
        }
    }

    public static ReporterConfigImpl wrap(ReporterConfig config) {
        return new ReporterConfigImpl(config);
    }

}
