/*
 * Mutable holder for an app version, a package name and an error-environment map, with value-based
 * equals and hashCode over all three fields. Setters store what they are given, null included, and
 * equality counts two null fields as matching.
 */
package com.yandex.metrica;

import java.util.Map;

public class AppMetadata {
    private String appVersion;
    private String packageName;
    /**
     * The setter stores the caller's map object itself, not a copy, so later edits to that map
     * change what equals and hashCode see.
     */
    private Map<String, String> errorEnvironment;

    public AppMetadata() {
    }

    public Map<String, String> getErrorEnvironment() {
        return this.errorEnvironment;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setErrorEnvironment(final Map<String, String> errorEnvironment) {
        this.errorEnvironment = errorEnvironment;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Requires the exact same class, so an instance of a subclass is never equal to an
            // AppMetadata, which keeps equals symmetric.
            if (AppMetadata.class == other.getClass()) {
                final AppMetadata that = (AppMetadata) other;
                if (this.packageName != null) {
                    if (!this.packageName.equals(that.packageName)) {
                        return false;
                    }
                } else if (that.packageName != null) {
                    return false;
                }
                if (this.appVersion != null) {
                    if (!this.appVersion.equals(that.appVersion)) {
                        return false;
                    }
                } else if (that.appVersion != null) {
                    return false;
                }
                // The last field decides the result directly: equal maps, or both null, return
                // true, and every other case falls through to false.
                if (this.errorEnvironment != null) {
                    if (this.errorEnvironment.equals(that.errorEnvironment)) {
                        return true;
                    }
                } else if (that.errorEnvironment == null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, in the same order, with null counting as 0;
        // e.g. packageName "a" (hash 97) with the rest null gives 97, then 31*97 = 3007, then
        // 31*3007 = 93217.
        int result = this.packageName != null ? this.packageName.hashCode() : 0;
        result = 31 * result + (this.appVersion != null ? this.appVersion.hashCode() : 0);
        result = 31 * result + (this.errorEnvironment != null ? this.errorEnvironment.hashCode() : 0);
        return result;
    }
}
