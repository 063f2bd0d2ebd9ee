/*
 * Wraps a list of TLCRewardData with a message, a success flag and a string statusCode.
 */
package com.tordatra.dotsquares.rewards.entity

data class TLCRewardResponseModel(
    val `data`: ArrayList<TLCRewardData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
