/*
 * Pairs a string key with an integer version so that two keys match only when both parts are
 * equal. equals and hashCode agree, which lets it serve as a hash map key.
 */
package com.cynofen.storybitvideomakerwithmusic;

public class CacheKey {
    public final String key;
    public final int version;

    public CacheKey(String key, int version) {
        this.key = key;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        if (this.version != other.version) {
            return false;
        }
        return this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // A null key makes equals and hashCode throw. Example: the hash is key.hashCode() * 31 + 2
        // for version 2.
        return (this.key.hashCode() * 31) + this.version;
    }
}
