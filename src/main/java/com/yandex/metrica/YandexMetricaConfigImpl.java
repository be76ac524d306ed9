/*
 * Extends YandexMetricaConfig with app-environment, build-number, retention, dispatch, host, tag,
 * ANR and identifier settings plus a second error-environment map. ConfigBuilder splits its
 * setters: some forward to a base YandexMetricaConfig.Builder, others store values on itself, and
 * build passes the base builder to the superclass before copying the rest. toBuilder reverses
 * this, feeding each non-null field of any YandexMetricaConfig through the matching setter and,
 * for an instance of this class, the extra fields too. The public constructor keeps only the base
 * fields of its argument.
 */
package com.yandex.metrica;

import android.location.Location;

import com.yandex.metrica.impl.ob.ValueUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YandexMetricaConfigImpl extends YandexMetricaConfig {

    /**
     * Most extra fields are null when unset; errorEnvironment from build is at least an empty map,
     * but from the public constructor it is null.
     */
    public final Map<String, String> appEnvironment;
    public final String customSdkVersion;
    public final Integer appBuildNumber;
    public final Integer retentionDays;
    public final Integer dispatchPeriod;
    public final String customHost;
    public final Map<String, String> errorEnvironment;
    public final Boolean appEnvironmentEnabled;
    public final Boolean statisticsEnabled;
    public final List<String> tags;
    public final Boolean anrTracking;
    public final IdentifierProvider identifierProvider;

    /**
     * Every extra field is set to null even when the argument is itself a YandexMetricaConfigImpl;
     * only super(config) carries settings over, so toBuilder is the path that keeps the extras.
     */
    public YandexMetricaConfigImpl(YandexMetricaConfig config) {
        super(config);
        customSdkVersion = null;
        appEnvironment = null;
        appBuildNumber = null;
        retentionDays = null;
        dispatchPeriod = null;
        customHost = null;
        errorEnvironment = null;
        appEnvironmentEnabled = null;
        statisticsEnabled = null;
        tags = null;
        anrTracking = null;
        identifierProvider = null;
    }

    private YandexMetricaConfigImpl(ConfigBuilder builder) {
        super(builder.configBuilder);
        appBuildNumber = builder.appBuildNumber;
        // tags and appEnvironment stay null when never set; otherwise they become read-only views
        // over the caller's own list or map, which the builder stored without copying, so later
        // changes by the caller show through.
        tags = builder.tags == null ? null : Collections.unmodifiableList(builder.tags);
        customSdkVersion = builder.customSdkVersion;
        appEnvironment = builder.appEnvironment == null ? null :
            Collections.unmodifiableMap(builder.appEnvironment);
        dispatchPeriod = builder.dispatchPeriod;
        retentionDays = builder.retentionDays;
        customHost = builder.customHost;
        // No null check here, unlike tags: the builder's map starts as an empty LinkedHashMap and
        // no setter replaces it, so the built map is at worst empty.
        errorEnvironment = Collections.unmodifiableMap(builder.errorEnvironment);
        appEnvironmentEnabled = builder.appEnvironmentEnabled;
        statisticsEnabled = builder.statisticsEnabled;
        anrTracking = builder.anrTracking;
        identifierProvider = builder.identifierProvider;
    }

    public static ConfigBuilder newBuilder(String apiKey) {
        return new ConfigBuilder(apiKey);
    }

    /**
     * Setters return this for chaining. Those that call configBuilder fill fields of the base
     * config; the rest fill the fields declared here, which the private constructor reads.
     */
    public static final class ConfigBuilder {

        private YandexMetricaConfig.Builder configBuilder;
        private String customSdkVersion;
        private Map<String, String> appEnvironment;
        private Integer appBuildNumber;
        private Integer retentionDays;
        private Integer dispatchPeriod;
        /**
         * Public and without a setter, so toBuilder assigns it directly, null included; otherwise
         * it stays null.
         */
        public String customHost;
        /**
         * Separate from the base builder's error environment: putErrorEnvironment fills this map,
         * withErrorEnvironmentValue fills the base one.
         */
        private LinkedHashMap<String, String> errorEnvironment = new LinkedHashMap<String, String>();
        private Boolean appEnvironmentEnabled;
        private Boolean statisticsEnabled;
        private List<String> tags;
        private Boolean anrTracking;
        private IdentifierProvider identifierProvider;

        protected ConfigBuilder(String apiKey) {
            configBuilder = YandexMetricaConfig.newConfigBuilder(apiKey);
        }

        /**
         * Both values are stored as given, so either may be null; isSticky becomes
         * appEnvironmentEnabled.
         */
        public ConfigBuilder withAppEnvironment(Map<String, String> value, Boolean isSticky) {
            appEnvironmentEnabled = isSticky;
            appEnvironment = value;
            return this;
        }

        public ConfigBuilder withAppBuildNumber(int appBuildNumber) {
            // Zero is accepted and any negative value throws, e.g. -1 raises
            // IllegalArgumentException and leaves the builder's previous value in place.
            if (appBuildNumber < 0) {
                throw new IllegalArgumentException(
                        String.format(Locale.US,
                                "Invalid %1$s. %1$s should be positive.", "App Build Number"
                        )
                );
            }
            this.appBuildNumber = appBuildNumber;
            return this;
        }

        public ConfigBuilder withLocation(Location location) {
            configBuilder.withLocation(location);
            return this;
        }

        public ConfigBuilder withPreloadInfo(PreloadInfo value) {
            configBuilder.withPreloadInfo(value);
            return this;
        }

        public ConfigBuilder withAppVersion(final String appVersion) {
            configBuilder.withAppVersion(appVersion);
            return this;
        }

        public ConfigBuilder withIdentifierProvider(final IdentifierProvider identifierProvider) {
            this.identifierProvider = identifierProvider;
            return this;
        }

        /**
         * A duplicate key replaces the earlier value, keeping the key's first insertion position
         * in the LinkedHashMap.
         */
        public ConfigBuilder putErrorEnvironment(String key, String value) {
            errorEnvironment.put(key, value);
            return this;
        }

        public ConfigBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public ConfigBuilder withFirstActivationAsUpdate(boolean value) {
            configBuilder.handleFirstActivationAsUpdate(value);
            return this;
        }

        /**
         * Each call builds a new config over the same builder state; since tags, appEnvironment
         * and the error map are wrapped as views, not copied, configs built from one builder can
         * see later edits made through it.
         */
        public YandexMetricaConfigImpl build() {
            return new YandexMetricaConfigImpl(this);
        }

        public ConfigBuilder withLogs() {
            configBuilder.withLogs();
            return this;
        }

        public ConfigBuilder withCustomSdkVersion(String value) {
            customSdkVersion = value;
            return this;
        }

        /**
         * retentionDays and dispatchPeriod are stored without a range check, so negative or zero
         * values pass through to the built config.
         */
        public ConfigBuilder withRetentionDays(int value) {
            retentionDays = value;
            return this;
        }

        public ConfigBuilder withErrorEnvironmentValue(String key, String value) {
            configBuilder.withErrorEnvironmentValue(key, value);
            return this;
        }

        public ConfigBuilder withAnrTracking(boolean value) {
            anrTracking = value;
            return this;
        }

        public ConfigBuilder withDispatchPeriod(int value) {
            dispatchPeriod = value;
            return this;
        }

        public ConfigBuilder withUserProfileId(String userProfileID) {
            configBuilder.withUserProfileID(userProfileID);
            return this;
        }

        public ConfigBuilder withAppOpenTrackingEnabled(boolean value) {
            configBuilder.withAppOpenTrackingEnabled(value);
            return this;
        }

        public ConfigBuilder withMaxReportsInDatabaseCount(int maxReportsInDatabaseCount) {
            configBuilder.withMaxReportsInDatabaseCount(maxReportsInDatabaseCount);
            return this;
        }

        public ConfigBuilder withCrashReporting(boolean value) {
            configBuilder.withCrashReporting(value);
            return this;
        }

        public ConfigBuilder withSessionTimeout(int seconds) {
            configBuilder.withSessionTimeout(seconds);
            return this;
        }

        public ConfigBuilder withLocationTracking(boolean value) {
            configBuilder.withLocationTracking(value);
            return this;
        }

        public ConfigBuilder withNativeCrashReporting(boolean nativeCrashReporting) {
            configBuilder.withNativeCrashReporting(nativeCrashReporting);
            return this;
        }

        public ConfigBuilder withStatisticsEnabled(boolean enabled) {
            statisticsEnabled = enabled;
            return this;
        }

        public ConfigBuilder withRevenueAutoTrackingEnabled(boolean value) {
            configBuilder.withRevenueAutoTrackingEnabled(value);
            return this;
        }

        public ConfigBuilder withSessionsAutoTrackingEnabled(boolean sessionsAutoTracking) {
            configBuilder.withSessionsAutoTrackingEnabled(sessionsAutoTracking);
            return this;
        }

        public ConfigBuilder withStatisticsSending(boolean statisticsSending) {
            configBuilder.withStatisticsSending(statisticsSending);
            return this;
        }

    }

    /**
     * Starts from the api key, then copies each base field only when it is non-null, so builder
     * defaults apply to the rest; setters that validate, such as withAppBuildNumber, run again on
     * the copied values.
     */
    public static ConfigBuilder toBuilder(YandexMetricaConfig config) {
        ConfigBuilder builder = YandexMetricaConfigImpl.newBuilder(config.apiKey);
        if (ValueUtils.isNotNull(config.appVersion)) {
            builder.withAppVersion(config.appVersion);
        }
        if (ValueUtils.isNotNull(config.sessionTimeout)) {
            builder.withSessionTimeout(config.sessionTimeout);
        }
        if (ValueUtils.isNotNull(config.crashReporting)) {
            builder.withCrashReporting(config.crashReporting);
        }
        if (ValueUtils.isNotNull(config.nativeCrashReporting)) {
            builder.withNativeCrashReporting(config.nativeCrashReporting);
        }
        if (ValueUtils.isNotNull(config.location)) {
            builder.withLocation(config.location);
        }
        if (ValueUtils.isNotNull(config.locationTracking)) {
            builder.withLocationTracking(config.locationTracking);
        }
        // logs moves over only when true, because withLogs takes no flag; false and null both
        // leave logging unset.
        if (ValueUtils.isNotNull(config.logs) && config.logs) {
            builder.withLogs();
        }
        if (ValueUtils.isNotNull(config.preloadInfo)) {
            builder.withPreloadInfo(config.preloadInfo);
        }
        if (ValueUtils.isNotNull(config.firstActivationAsUpdate)) {
            builder.withFirstActivationAsUpdate(config.firstActivationAsUpdate);
        }
        if (ValueUtils.isNotNull(config.statisticsSending)) {
            builder.withStatisticsSending(config.statisticsSending);
        }
        if (ValueUtils.isNotNull(config.maxReportsInDatabaseCount)) {
            builder.withMaxReportsInDatabaseCount(config.maxReportsInDatabaseCount);
        }
        // Base entries take the base path through withErrorEnvironmentValue; the entries of a
        // YandexMetricaConfigImpl's own map go to the new builder's map below.
        if (ValueUtils.isNotNull(config.errorEnvironment)) {
            for (Map.Entry<String, String> entry : config.errorEnvironment.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.withErrorEnvironmentValue(key, value);
            }
        }
        if (ValueUtils.isNotNull(config.userProfileID)) {
            builder.withUserProfileId(config.userProfileID);
        }
        if (ValueUtils.isNotNull(config.revenueAutoTrackingEnabled)) {
            builder.withRevenueAutoTrackingEnabled(config.revenueAutoTrackingEnabled);
        }
        if (ValueUtils.isNotNull(config.sessionsAutoTrackingEnabled)) {
            builder.withSessionsAutoTrackingEnabled(config.sessionsAutoTrackingEnabled);
        }
        if (ValueUtils.isNotNull(config.appOpenTrackingEnabled)) {
            builder.withAppOpenTrackingEnabled(config.appOpenTrackingEnabled);
        }
        // The extra settings carry over only from YandexMetricaConfigImpl instances.
        if (config instanceof YandexMetricaConfigImpl) {
            YandexMetricaConfigImpl ymc = (YandexMetricaConfigImpl) config;
            // Copied when either part is set, so a config with an environment map but null
            // stickiness, or the reverse, passes the null half along too.
            if (ValueUtils.isNotNull(ymc.appEnvironment) || ValueUtils.isNotNull(ymc.appEnvironmentEnabled)) {
                builder.withAppEnvironment(ymc.appEnvironment, ymc.appEnvironmentEnabled);
            }
            if (ValueUtils.isNotNull(ymc.customSdkVersion)) {
                builder.withCustomSdkVersion(ymc.customSdkVersion);
            }
            if (ValueUtils.isNotNull(ymc.appBuildNumber)) {
                builder.withAppBuildNumber(ymc.appBuildNumber);
            }
            if (ValueUtils.isNotNull(ymc.retentionDays)) {
                builder.withRetentionDays(ymc.retentionDays);
            }
            if (ValueUtils.isNotNull(ymc.dispatchPeriod)) {
                builder.withDispatchPeriod(ymc.dispatchPeriod);
            }
            // Unlike the other fields this one is copied without a null check; on a fresh builder
            // a null copy changes nothing, as customHost starts null.
            builder.customHost = ymc.customHost;
            if (ValueUtils.isNotNull(ymc.statisticsEnabled)) {
                builder.withStatisticsEnabled(ymc.statisticsEnabled);
            }
            if (ValueUtils.isNotNull(ymc.anrTracking)) {
                builder.withAnrTracking(ymc.anrTracking);
            }
            // Entries are put one by one into the new builder's own map, so the new config does
            // not share the old config's map.
            if (ValueUtils.isNotNull(ymc.errorEnvironment)) {
                for (Map.Entry<String, String> entry : ymc.errorEnvironment.entrySet()) {
                    builder.putErrorEnvironment(entry.getKey(), entry.getValue());
                }
            }
            // The list itself is passed on, not copied, so the old and new configs end up viewing
            // the same underlying list.
            if (ValueUtils.isNotNull(ymc.tags)) {
                builder.withTags(ymc.tags);
            }
            // The provider object is shared between both configs.
            if (ValueUtils.isNotNull(ymc.identifierProvider)) {
                builder.withIdentifierProvider(ymc.identifierProvider);
            }
        }
        return builder;
    }


}
