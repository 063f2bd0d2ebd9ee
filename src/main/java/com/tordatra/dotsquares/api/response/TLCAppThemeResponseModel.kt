/*
 * Envelope for theme data; unlike `ResponseModel`, `statusCode` is a String here.
 */
package com.tordatra.dotsquares.api.response

data class TLCAppThemeResponseModel(
    val `data`: TLCThemeResponseData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
