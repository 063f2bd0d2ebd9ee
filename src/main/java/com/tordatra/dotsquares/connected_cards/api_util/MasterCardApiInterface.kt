/*
 * Declares one Retrofit call per HTTP verb, each taking its full URL through @Url, so one
 * interface serves every endpoint. With an absolute URL, Retrofit ignores the builder's base URL.
 * Each call sends an Authorization value, such as the one from MasterCardAuthHeader.getAuthHeader,
 * and an X-Merchant-Key header. POST and PUT send a Gson JsonObject body, and GET, POST and PUT
 * parse the reply as a JsonObject.
 */
package com.tordatra.dotsquares.connected_cards.api_util

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface MasterCardApiInterface {

    @Headers("Content-Type: application/json")
    @GET
    fun getAPI(
        @Url url: String,
        @Header("Authorization")headerToekn : String,
        @Header("X-Merchant-Key")merchent_key : String,
    ) : Call<JsonObject>


    @Headers("Content-Type: application/json")
    @POST
    fun postAPI(
        @Url url: String,
        @Header("Authorization")headerToekn : String,
        @Header("X-Merchant-Key")merchent_key : String,
        @Body jsonObject: JsonObject
    ) : Call<JsonObject>

    @Headers("Content-Type: application/json")
    @PUT
    fun putAPI(
        @Url url: String,
        @Header("Authorization")headerToekn : String,
        @Header("X-Merchant-Key")merchent_key : String,
        @Body jsonObject: JsonObject
    ) : Call<JsonObject>

    /**
     * Returns Call<Void>, so any response body is discarded and only the status is available to
     * the caller.
     */
    @DELETE()
    @Headers("Content-Type: application/json")
    fun deleteAPI(
        @Url url: String,
        @Header("Authorization")headerToekn : String,
        @Header("X-Merchant-Key")merchent_key : String,
    ) : Call<Void>
}
