/*
 * Wraps a TLCHomeContentModel payload with a message, success flag, system type and a statusCode
 * typed Any.
 */
package com.tordatra.dotsquares.home.entity

data class TLCHomeContentResponseModel(
    val data: TLCHomeContentModel,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: String
)
