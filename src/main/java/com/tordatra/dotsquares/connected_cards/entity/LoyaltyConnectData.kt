/*
 * Groups six strings that pair a bank card's reference with a merchant loyalty membership's
 * identifiers.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class LoyaltyConnectData(
    val bankCardNumber: String,
    val loyaltyConnectReferenceId: String,
    val loyaltyId: String,
    val memberMerchantReferenceId: String,
    val merchantCode: String,
    val paymentCardReferenceId: String
)
