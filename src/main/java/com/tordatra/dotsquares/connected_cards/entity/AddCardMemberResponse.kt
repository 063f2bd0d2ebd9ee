/*
 * Holds the two reference ids returned when a card member is added.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class AddCardMemberResponse(
    val memberMerchantReferenceId: String,
    val memberReferenceId: String
)
