/*
 * Wraps the sign-up reply: the user data, plus a message, a success flag and two loosely typed
 * status fields.
 */
package com.tordatra.dotsquares.join.entity

data class TLCJoinResponseModel(
        val data: com.tordatra.dotsquares.join.entity.TLCJoinResponseData,
        val message: String,
        val statusCode: Any,
        val success: Boolean,
        val systemtype: Any
)
