/*
 * Lazily builds one OkHttp client and one Gson converter factory on first request, caches each in
 * its field and returns the cached instance on later calls; the two caches are independent, so
 * they can be fetched in any order.
 */
package com.tordatra.dotsquares.api

import com.google.gson.GsonBuilder
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {
        /**
         * Null until the first getClient call builds the client.
         */
        private var mClient : OkHttpClient?=null
        private var mGsonConverter:GsonConverterFactory?=null

        @Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
        fun getClient():OkHttpClient{
            if(mClient==null) {
                val mlogging= HttpLoggingInterceptor()
                // Logs nothing: every other level writes request lines, headers or bodies with
                // passwords, tokens and keys to the device log. Raise it only in a local debug run.
                mlogging.level=HttpLoggingInterceptor.Level.NONE
                val okHttpClientBuilder= OkHttpClient.Builder()
                // Connect and read each wait up to three minutes, while writing a request body may
                // take up to thirty minutes.
                okHttpClientBuilder.connectTimeout(3,TimeUnit.MINUTES)
                        .readTimeout(3,TimeUnit.MINUTES)
                        .writeTimeout(30,TimeUnit.MINUTES)
                        .addInterceptor(mlogging)
                mClient=okHttpClientBuilder.build()
            }
            return mClient!!
        }

        fun getGsonConverter():GsonConverterFactory{
            if(mGsonConverter==null)
            {
                mGsonConverter= GsonConverterFactory.create(GsonBuilder()
                        .setLenient()
                        .disableHtmlEscaping()
                        .create())
            }
            return mGsonConverter!!
        }
}
