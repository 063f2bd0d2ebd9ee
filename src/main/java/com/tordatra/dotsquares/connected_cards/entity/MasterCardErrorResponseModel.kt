package com.tordatra.dotsquares.connected_cards.entity

import com.google.gson.annotations.SerializedName

/**
 * Wraps one Errors object; the JSON keeps the capitalised names.
 */
data class MasterCardErrorResponseModel(
    @SerializedName("Errors") val errors: MasterCardErrorsData
)
