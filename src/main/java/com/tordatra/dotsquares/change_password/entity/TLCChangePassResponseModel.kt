/*
 * Response to a change password call: success flag, status code, message, system type and a
 * TLCChangePassData payload.
 */
package com.tordatra.dotsquares.change_password.entity

data class TLCChangePassResponseModel(
    val `data`: TLCChangePassData,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
