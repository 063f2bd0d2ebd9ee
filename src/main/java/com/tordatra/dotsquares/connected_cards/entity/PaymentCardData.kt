/*
 * Describes a bank card by its number, its product and its payment card reference.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class PaymentCardData(
    val bankCardNumber: String,
    val bankCardProduct: String,
    val paymentCardReferenceId: String
)
