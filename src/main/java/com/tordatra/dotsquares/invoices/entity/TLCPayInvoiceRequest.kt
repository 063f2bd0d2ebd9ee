/*
 * Carries a single email address in a snake_case property named email_address.
 */
package com.tordatra.dotsquares.invoices.entity

data class TLCPayInvoiceRequest(
    val email_address: String
)
