/*
 * Holds one payable invoice's project, dates, amounts and payment URL. Every field, amounts and
 * dates included, is a String, so callers must parse before doing arithmetic.
 */
package com.tordatra.dotsquares.invoices.entity

data class TLCPayInvoiceData(
    val baseAmount: String,
    val discount: String,
    val discountType: String,
    val dueDate: String,
    val endDate: String,
    val invoiceCurrency: String,
    val invoiceNumber: String,
    val invoicePaymentUrl: String,
    val projectId: String,
    val projectName: String,
    val projectPaymentTerm: String,
    val startDate: String,
    val totalAmount: String,
    val vat: String
)
