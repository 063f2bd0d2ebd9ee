/*
 * Carries cancellation-policy text, its cost and currency, a status flag and a transaction id.
 */
package com.tordatra.dotsquares.appointment.entity

data class TLCCancellationPolicyData(
    val content: String,
    val cost: String,
    val currency: String,
    val status: Boolean,
    val transactionId: String
)
