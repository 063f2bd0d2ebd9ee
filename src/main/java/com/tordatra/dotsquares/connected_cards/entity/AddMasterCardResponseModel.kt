/*
 * Holds the reference id returned for a newly added payment card.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class AddMasterCardResponseModel(
    val paymentCardReferenceId: String
)
