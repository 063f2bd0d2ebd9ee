/*
 * Holds one invoice record; credit and debit points are Double, while standard points stays a
 * String.
 */
package com.tordatra.dotsquares.invoices.entity

data class TLCInvoiceData(
    val createdDate: String,
    val creditPoints: Double,
    val debitPoints: Double,
    val id: Int,
    val invoiceNumber: String,
    val note: String,
    val standardPoints: String,
    val projectName: String,
    val block: String
)
