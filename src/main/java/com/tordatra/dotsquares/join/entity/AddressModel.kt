package com.tordatra.dotsquares.join.entity

/**
 * Data class, so equality and copy cover all five String fields.
 */
data class AddressModel(
    val Description: String,
    val Highlight: String,
    val Id: String,
    val Text: String,
    val Type: String
)
