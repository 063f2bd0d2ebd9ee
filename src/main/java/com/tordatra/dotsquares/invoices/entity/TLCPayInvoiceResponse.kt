/*
 * Pairs a Code, Message and Status flag with a nested TLCPayInvoiceResponseModel payload.
 */
package com.tordatra.dotsquares.invoices.entity

data class TLCPayInvoiceResponse(
    val Code: Int,
    val Message: String,
    val Status: Boolean,
    val response: TLCPayInvoiceResponseModel
)
