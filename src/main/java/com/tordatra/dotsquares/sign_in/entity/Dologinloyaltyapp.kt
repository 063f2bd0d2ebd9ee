/*
 * Holds the reply code, the message and the user data, the last read from the JSON key "response".
 */
package com.tordatra.dotsquares.sign_in.entity

import com.google.gson.annotations.SerializedName

data class Dologinloyaltyapp(
    val replyCode: String,
    val replyMessage: String,
    @SerializedName("response")
    val response: DSPResponseData
)
