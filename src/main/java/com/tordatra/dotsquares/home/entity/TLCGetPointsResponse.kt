/*
 * Response wrapper pairing a points payload with message, status code and success fields.
 */
package com.tordatra.dotsquares.home.entity

data class TLCGetPointsResponse
(
    val data: TLCGetPontsData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
