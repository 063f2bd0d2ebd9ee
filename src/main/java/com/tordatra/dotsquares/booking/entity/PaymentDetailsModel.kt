/*
 * Groups one payment's amount, currency code, nonce, method, status, description and transaction
 * date, all as strings.
 */
package com.tordatra.dotsquares.booking.entity

data class PaymentDetailsModel(
    val amount: String,
    val currencycode: String,
    val nonce: String,
    val paymentdescription: String,
    val paymentmethod: String,
    val paymentstatus: String,
    val transactionDate: String
)
