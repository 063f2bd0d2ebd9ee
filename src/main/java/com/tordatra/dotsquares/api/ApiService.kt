/*
 * Builds the `ApiInterface` implementation from the shared base path, the Gson converter and the
 * HTTP client supplied by `APIClient`.
 */
package com.tordatra.dotsquares.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ApiService {

    private val TAG = "--ApiService"

    /**
     * Every call constructs a new Retrofit instance, so callers should keep the returned interface
     * rather than call this again per request.
     */
    fun ApiCall(): ApiInterface {
        val retrofitClient =  Retrofit.Builder().baseUrl(APIConstants.API_BASE_PATH)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(APIClient.getGsonConverter())
            .client(APIClient.getClient()).build()
        return retrofitClient.create(ApiInterface::class.java)
    }
}
