/*
 * Shows one invoice as a list row: a date line, an invoice number shown only when it has text, a
 * title and a points line. The title is the first of projectName, standardPoints or block that is
 * not empty, and otherwise the note. The view fields are looked up once in init, and bind fills
 * them each time the recycled holder is given a new invoice. Tapping the row opens a bottom sheet
 * that shows the invoice note.
 */
package com.tordatra.dotsquares.invoices.view.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.invoices.entity.TLCInvoiceData

/**
 * The holder inflates its own row layout into parent. mActivity is kept only to build the note
 * dialog.
 */
class TLCInvoicesHolder(inflater: LayoutInflater, parent: ViewGroup, val mActivity: BaseActivity) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_invoices_layout, parent, false)) {
    private var item_invoice_points_tv: TextView? = null
    private var item_invoice_projectname_tv: TextView? = null
    private var item_invoice_projectdate_tv: TextView? = null
    private var item_invoice_invoicenum_tv: TextView? = null
    private var item_invoice_rl: RelativeLayout? = null

    /**
     * Looking the views up once at construction lets bind run many times on a recycled row without
     * searching the view tree again.
     */
    init {
        item_invoice_points_tv = itemView?.findViewById(R.id.item_invoice_points_tv)
        item_invoice_projectname_tv = itemView?.findViewById(R.id.item_invoice_projectname_tv)
        item_invoice_projectdate_tv = itemView?.findViewById(R.id.item_invoice_projectdate_tv)
        item_invoice_invoicenum_tv = itemView?.findViewById(R.id.item_invoice_invoicenum_tv)
        item_invoice_rl = itemView?.findViewById(R.id.item_invoice_rl)
    }

    fun bind(invoice: TLCInvoiceData) {
        // If getDateFromPattern returns null, the row reads "Date : N.A." rather than printing
        // null.
        item_invoice_projectdate_tv?.text = "Date : " + (Constants.getDateFromPattern(invoice.createdDate) ?: "N.A.")

        // Visibility is set in both branches because the holder is reused, so a row hidden for one
        // invoice must be shown again for the next.
        if (!invoice.invoiceNumber.isNullOrBlank()) {
            item_invoice_invoicenum_tv?.visibility = View.VISIBLE
            item_invoice_invoicenum_tv?.text = "Invoice No. : " + (invoice.invoiceNumber ?: "N.A.")
        } else {
            item_invoice_invoicenum_tv?.visibility = View.GONE
        }

        // Each field falls back to "" before the comparison, so null and empty both move on to the
        // next field. For example, projectName null and standardPoints "120" gives a title of
        // "120". Whitespace-only text is not empty here and is shown as is.
        if (!(invoice.projectName ?: "").equals("", true)) {
            item_invoice_projectname_tv?.text = invoice.projectName ?: ""

        } else if (!(invoice.standardPoints ?: "").equals("", true)) {
            item_invoice_projectname_tv?.text = invoice.standardPoints ?: ""

        } else if (!(invoice.block ?: "").equals("", true)) {
            item_invoice_projectname_tv?.text = invoice.block ?: ""

        } else {
            item_invoice_projectname_tv?.text = invoice.note ?: ""

        }

        // Only a single non-zero side is named. toInt truncates, so a debit of 12.7 with credit
        // 0.0 shows "12 Debit". When both are zero, or both are non-zero, the last branch runs.
        if (invoice.creditPoints == 0.0 && invoice.debitPoints != 0.0) {
            item_invoice_points_tv?.text = invoice.debitPoints.toInt().toString() + " Debit"
        } else if (invoice.debitPoints == 0.0 && invoice.creditPoints != 0.0) {
            item_invoice_points_tv?.text = invoice.creditPoints.toInt().toString() + " Credit"
        } else {
            item_invoice_points_tv?.text = "0 Credit"
        }

        // The listener is replaced on every bind, so it always captures the invoice currently in
        // this row.
        item_invoice_rl?.setOnClickListener {
            showDialogForNote(invoice.note ?: "N.A.")
        }
    }

    private fun showDialogForNote(notes: String) {
        // The view is inflated with no parent because setContentView on the dialog supplies the
        // container.
        val view = mActivity.layoutInflater.inflate(R.layout.tlc_show_note_layout, null)

        val dialog = BottomSheetDialog(mActivity)
        dialog.setContentView(view)

        val notes_head: TextView = view.findViewById(R.id.tlc_notes_head_tv)
        val notes_tv: TextView = view.findViewById(R.id.tlc_notes_tv)
        val dismiss_tv: TextView = view.findViewById(R.id.tlc_notes_dismiss_tv)

        notes_tv.text = notes

        dismiss_tv?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
