/*
 * Wraps a profile answer: the member's data plus the call's status fields.
 */
package com.tordatra.dotsquares.account.entity

data class TLCGetProfileResponseModel(
    val data: TLCProfileData,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: String
)
