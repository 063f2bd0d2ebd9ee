/*
 * Wraps a list of invoice records with a message and success flag; statusCode and systemType are
 * typed Any.
 */
package com.tordatra.dotsquares.invoices.entity

data class TLCInvoicesResponseModel(
    val `data`: ArrayList<TLCInvoiceData>,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: Any
)
