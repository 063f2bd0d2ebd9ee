/*
 * Wraps a support reply: status code, success flag, message and TLCSupportData.
 */
package com.tordatra.dotsquares.support.entity

data class TLCSupportResponseModel(
    val `data`: TLCSupportData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
