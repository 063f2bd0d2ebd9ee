/*
 * Immutable error record mapped by Gson.
 */
package com.tordatra.dotsquares.connected_cards.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ErrorData(
    @SerializedName("Description") val description: String,
    val Details: ArrayList<ErrorDetailData>,
    val ReasonCode: String,
    val Recoverable: Boolean,
    val Source: String
)
