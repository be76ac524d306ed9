/*
 * Each builder setter stores its value boxed, so a setter that is never called leaves null. build
 * passes the builder to the protected constructor, which copies every value into the final public
 * fields. The protected copy constructor gives subclasses a field-by-field duplicate of a config
 * that is already built.
 */
package com.yandex.metrica;

import android.location.Location;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for AppMetrica's public com.yandex.metrica.YandexMetricaConfig: the builder the app
 * uses, plus the constructors, fields and builder methods that YandexMetricaConfigImpl uses. A null
 * field means unset.
 */
public class YandexMetricaConfig {
    public final String apiKey;
    public final String appVersion;
    public final Integer sessionTimeout;
    public final Boolean crashReporting;
    public final Boolean nativeCrashReporting;
    public final Location location;
    public final Boolean locationTracking;
    public final Boolean logs;
    public final PreloadInfo preloadInfo;
    public final Boolean firstActivationAsUpdate;
    public final Boolean statisticsSending;
    public final Integer maxReportsInDatabaseCount;
    public final Map<String, String> errorEnvironment;
    public final String userProfileID;
    public final Boolean revenueAutoTrackingEnabled;
    public final Boolean sessionsAutoTrackingEnabled;
    public final Boolean appOpenTrackingEnabled;

    protected YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        appVersion = builder.appVersion;
        sessionTimeout = builder.sessionTimeout;
        crashReporting = builder.crashReporting;
        nativeCrashReporting = builder.nativeCrashReporting;
        location = builder.location;
        locationTracking = builder.locationTracking;
        logs = builder.logs;
        preloadInfo = builder.preloadInfo;
        firstActivationAsUpdate = builder.firstActivationAsUpdate;
        statisticsSending = builder.statisticsSending;
        maxReportsInDatabaseCount = builder.maxReportsInDatabaseCount;
        // The error environment is copied in insertion order and made unmodifiable, so later
        // withErrorEnvironmentValue calls on the same builder leave a built config unchanged. A
        // repeated key keeps its first position but takes the last value.
        errorEnvironment = builder.errorEnvironment == null ? null
                : Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.errorEnvironment));
        userProfileID = builder.userProfileID;
        revenueAutoTrackingEnabled = builder.revenueAutoTrackingEnabled;
        sessionsAutoTrackingEnabled = builder.sessionsAutoTrackingEnabled;
        appOpenTrackingEnabled = builder.appOpenTrackingEnabled;
    }

    protected YandexMetricaConfig(YandexMetricaConfig source) {
        apiKey = source.apiKey;
        appVersion = source.appVersion;
        sessionTimeout = source.sessionTimeout;
        crashReporting = source.crashReporting;
        nativeCrashReporting = source.nativeCrashReporting;
        location = source.location;
        locationTracking = source.locationTracking;
        logs = source.logs;
        preloadInfo = source.preloadInfo;
        firstActivationAsUpdate = source.firstActivationAsUpdate;
        statisticsSending = source.statisticsSending;
        maxReportsInDatabaseCount = source.maxReportsInDatabaseCount;
        // The copy shares the source's map, which is already unmodifiable, rather than copying it
        // again.
        errorEnvironment = source.errorEnvironment;
        userProfileID = source.userProfileID;
        revenueAutoTrackingEnabled = source.revenueAutoTrackingEnabled;
        sessionsAutoTrackingEnabled = source.sessionsAutoTrackingEnabled;
        appOpenTrackingEnabled = source.appOpenTrackingEnabled;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private String appVersion;
        private Integer sessionTimeout;
        private Boolean crashReporting;
        private Boolean nativeCrashReporting;
        private Location location;
        private Boolean locationTracking;
        private Boolean logs;
        private PreloadInfo preloadInfo;
        private Boolean firstActivationAsUpdate;
        private Boolean statisticsSending;
        private Integer maxReportsInDatabaseCount;
        private LinkedHashMap<String, String> errorEnvironment;
        private String userProfileID;
        private Boolean revenueAutoTrackingEnabled;
        private Boolean sessionsAutoTrackingEnabled;
        private Boolean appOpenTrackingEnabled;

        protected Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            this.sessionTimeout = seconds;
            return this;
        }

        public Builder withCrashReporting(boolean value) {
            this.crashReporting = value;
            return this;
        }

        public Builder withNativeCrashReporting(boolean value) {
            this.nativeCrashReporting = value;
            return this;
        }

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder withLocationTracking(boolean value) {
            this.locationTracking = value;
            return this;
        }

        public Builder withLogs() {
            this.logs = true;
            return this;
        }

        public Builder withPreloadInfo(PreloadInfo preloadInfo) {
            this.preloadInfo = preloadInfo;
            return this;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            this.firstActivationAsUpdate = value;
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

        public Builder withErrorEnvironmentValue(String key, String value) {
            if (errorEnvironment == null) {
                errorEnvironment = new LinkedHashMap<String, String>();
            }
            errorEnvironment.put(key, value);
            return this;
        }

        public Builder withUserProfileID(String userProfileID) {
            this.userProfileID = userProfileID;
            return this;
        }

        public Builder withRevenueAutoTrackingEnabled(boolean value) {
            this.revenueAutoTrackingEnabled = value;
            return this;
        }

        public Builder withSessionsAutoTrackingEnabled(boolean value) {
            this.sessionsAutoTrackingEnabled = value;
            return this;
        }

        public Builder withAppOpenTrackingEnabled(boolean value) {
            this.appOpenTrackingEnabled = value;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
