/*
 * Holds a contact id, an email address and a list of invoice records.
 */
package com.tordatra.dotsquares.invoices.entity

import java.util.ArrayList

data class TLCPayInvoiceResponseModel(
    val contactId : Any,
    val email_address : Any,
    val invoiceData : ArrayList<TLCPayInvoiceData>
)
