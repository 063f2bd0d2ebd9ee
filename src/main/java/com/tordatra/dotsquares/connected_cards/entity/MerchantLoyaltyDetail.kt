/*
 * Pairs one merchant's code and name with the member's loyalty identifiers.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class MerchantLoyaltyDetail(
    val loyaltyId: String,
    val memberMerchantReferenceId: String,
    val merchantCode: String,
    val merchantName: String
)
