/*
 * Declares operations over OkHttp types: Requests for attach and resolve, Responses for createPlan
 * and swap, and a CacheStrategy for setOptions.
 */
package com.cynofen.storybitvideomakerwithmusic;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

public interface LayoutRenderer {
    void attach(Request value);

    ValueSource createPlan(Response value);

    void reset();

    Response resolve(Request value);

    void setOptions(CacheStrategy value);

    void swap(Response value, Response value2);
}
