/*
 * Builds a Retrofit instance from APIClient's shared HTTP client and Gson converter, adding an
 * RxJava2 call adapter. MasterCardApiInterface calls pass absolute URLs that override the base
 * path, and each ApiCall() creates a new instance.
 */
package com.tordatra.dotsquares.connected_cards.api_util

import com.tordatra.dotsquares.api.APIClient
import com.tordatra.dotsquares.api.APIConstants
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class MasterCardService {
    fun ApiCall(): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(APIConstants.API_BASE_PATH)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(APIClient.getGsonConverter())
            .client(APIClient.getClient())
            .build()
        return retrofit
    }
}
