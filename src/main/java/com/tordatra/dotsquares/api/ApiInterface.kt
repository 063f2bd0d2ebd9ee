/*
 * Declares the app's HTTP endpoints for Retrofit, and every method returns an RxJava
 * `Observable<JsonObject>` that emits the parsed JSON body when subscribed. None of the
 * `@GET()`/`@POST()` annotations carry a path, so each call must pass its endpoint through the
 * `@Url` parameter. That value is resolved against the base URL set in `ApiService`, or replaces
 * it if it is absolute. Requests differ in how they send credentials (custom headers, an
 * Authorization header or a query key) and in their body format (JSON, form field or multipart).
 */
package com.tordatra.dotsquares.api

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    @Headers("Content-Type: application/json")
    @POST()
    fun postApi(
        @Url apiName: String?,
        @Body requestObj: Any?
    ): Observable<JsonObject>

    /**
     * Same JSON POST as the overload above, but it sends the credentials as the plain request
     * headers `Userid` and `Password`.
     */
    @Headers("Content-Type: application/json")
    @POST()
    fun postApi(
        @Header("Userid") userId: String,
        @Header("Password") password: String,
        @Url apiName: String?,
        @Body requestObj: Any?
    ): Observable<JsonObject>

    @Headers("Content-Type: application/json")
    @GET()
    fun getApi(
        @Url apiName: String?
    ): Observable<JsonObject>

    /**
     * The Authorization value is sent exactly as given, so callers must include any scheme prefix
     * themselves.
     */
    @Headers("Content-Type: application/json")
    @GET()
    fun getApiWithHeader(
        @Header("Authorization") headerToekn: String,
        @Url apiName: String?
    ): Observable<JsonObject>


    @Headers("Content-Type: application/json")
    @POST()
    fun postApiWithAuthHeder(
        @Header("Authorization") headerToekn: String,
        @Url apiName: String?,
        @Body requestObj: Any?
    ): Observable<JsonObject>

    /**
     * Form-encoded POST whose only body field, `jsonRequest`, carries a string the caller has
     * already built.
     */
    @FormUrlEncoded
    @POST()
    fun getDspApi(
        @Url apiName: String?,
        @Field("jsonRequest") request: String
    ): Observable<JsonObject>

    /**
     * Only the file travels in the multipart body, while `email`, `message`, `subject` and
     * `userId` are appended to the URL as query parameters.
     */
    @Multipart
    @POST()
    fun multipartPostApiWithHeader(
        @Header("Authorization") headerToekn: String,
        @Url apiName: String?,
        @Part filePart: MultipartBody.Part,
        @Query("email") email: String,
        @Query("message") message: String,
        @Query("subject") subject: String,
        @Query("userId") userId: String
    ): Observable<JsonObject>

    /**
     * Sends no request body; all form values go in the query string.
     */
    @POST()
    fun supportPostApiWithHeader(
        @Header("Authorization") headerToekn: String,
        @Url apiName: String?,
        @Query("email") email: String,
        @Query("message") message: String,
        @Query("subject") subject: String,
        @Query("userId") userId: String
    ): Observable<JsonObject>

    /**
     * Address search keyed by the `Key` query parameter, filtered by `Text` and `Countries`.
     */
    @Headers("Content-Type: application/json")
    @GET()
    fun getAddresses(
        @Url url: String?,
        @Query("Key") key: String,
        @Query("Text") text: String,
        @Query("Countries") countries: String
    ): Observable<JsonObject>

    @Headers("Content-Type: application/json")
    @GET()
    fun getAddressOfAddress(
        @Url url: String?,
        @Query("Key") key: String,
        @Query("Container") container: String,
        @Query("Countries") countries: String
    ): Observable<JsonObject>


    /**
     * If `email` is null, Retrofit leaves the `address` parameter out of the URL.
     */
    @Headers("Content-Type: application/json")
    @GET()
    fun IsEmailAccountValid(
        @Url url: String?,
        @Query("apikey") key: String,
        @Query("address") email: String?,
    ): Observable<JsonObject>

}
