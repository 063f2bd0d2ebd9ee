/*
 * Wraps a SocialConfigData payload with a message, success flag and system type, and types
 * statusCode as String rather than Any.
 */
package com.tordatra.dotsquares.home.entity

data class TLCSocialConfigResponseModel(
    val data: SocialConfigData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
