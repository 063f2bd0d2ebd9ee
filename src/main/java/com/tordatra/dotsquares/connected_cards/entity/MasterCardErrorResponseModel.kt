package com.tordatra.dotsquares.connected_cards.entity

/**
 * Wraps one Errors object. The capitalised name is kept because name-based serializers match it.
 */
data class MasterCardErrorResponseModel(
    val Errors: MasterCardErrorsData
)
