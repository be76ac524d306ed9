/*
 * Declares the single Retrofit call: it posts the given body to the ads path under the client's
 * base URL and hands back the raw, unparsed response body.
 */
package com.cynofen.storybitvideomakerwithmusic;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The ad settings endpoint: the app posts {"package_name": ...} and gets back
 * {"response": <encrypted settings>}.
 */
public interface AdsApiService {
    @POST("ads")
    Call<ResponseBody> getAdsData(@Body RequestBody body);
}
