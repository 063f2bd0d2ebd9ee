/*
 * Wraps policy data with a message and success flag; statusCode and systemType are untyped Any.
 */
package com.tordatra.dotsquares.appointment.entity

data class TLCCancellationPolicyResponse(
    val `data`: TLCCancellationPolicyData,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: Any
)
