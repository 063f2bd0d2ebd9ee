/*
 * Models a response that holds TLCBrainTreeData, a message and a success flag, with statusCode and
 * systemType typed Any.
 */
package com.tordatra.dotsquares.booking.entity

data class TLCBRainTreeTokenResponseModel(
    val data: TLCBrainTreeData,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: Any
)
