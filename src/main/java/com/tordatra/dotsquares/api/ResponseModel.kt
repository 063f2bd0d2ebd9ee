/*
 * Generic server envelope: `status` reads the JSON `statusCode`, and `data` stays untyped for
 * callers to convert.
 */
package com.tordatra.dotsquares.api

import com.google.gson.annotations.SerializedName

data class ResponseModel(
    @SerializedName("data")
    val `data`: Any,
    @SerializedName("message")
    val message: String,
    @SerializedName("statusCode")
    val status: Int,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("systemType")
    val systemType: String
)
