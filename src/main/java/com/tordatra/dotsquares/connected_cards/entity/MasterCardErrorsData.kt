/*
 * Holds the error entries found under the capitalised JSON key "Error".
 */
package com.tordatra.dotsquares.connected_cards.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MasterCardErrorsData(
    @SerializedName("Error") val error: ArrayList<ErrorData>
)
