/*
 * Wraps one redemption result with message, status code, success flag and system type.
 */
package com.tordatra.dotsquares.use_point.entity

data class TLCRedeemPointResponseModel(
    val `data`: RedeemPointData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
