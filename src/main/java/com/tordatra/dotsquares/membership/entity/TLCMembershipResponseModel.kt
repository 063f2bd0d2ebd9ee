/*
 * Wraps a membership list response: the TLCMembershipData entries plus status, message and success
 * fields.
 */
package com.tordatra.dotsquares.membership.entity

data class TLCMembershipResponseModel(
    val data: ArrayList<TLCMembershipData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
