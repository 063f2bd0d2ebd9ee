/*
 * Shows one payable invoice as a list row with its project name, invoice number, total amount and
 * start and due dates. Amounts take the symbol of the invoice's currency code, or GBP when the
 * code is null. The row's view button opens a bottom sheet with the base amount, discount and
 * total. Its pay button closes the sheet and opens invoicePaymentUrl through
 * Constants.OpenBrowser.
 */
package com.tordatra.dotsquares.invoices.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.invoices.entity.TLCPayInvoiceData

import java.util.Currency

class TLCPayInvoicesHolder(inflater: LayoutInflater, parent: ViewGroup, val mActivity: BaseActivity) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_pay_invoices_layout, parent, false)) {
    private var item_amount_tv: TextView? = null
    private var item_projectname_tv: TextView? = null
    private var item_invoicenum_tv: TextView? = null
    private var item_pay_invoice_dates_tv: TextView? = null
    private var item_pay_invoice_view_tv: TextView? = null

    /**
     * The views are looked up once here and reused on every bind of this recycled holder.
     */
    init {
        item_amount_tv = itemView?.findViewById(R.id.item_pay_invoice_amount_tv)
        item_projectname_tv = itemView?.findViewById(R.id.item_pay_invoice_projectname_tv)
        item_invoicenum_tv = itemView?.findViewById(R.id.item_pay_invoice_number_tv)
        item_pay_invoice_dates_tv = itemView?.findViewById(R.id.item_pay_invoice_dates_tv)
        item_pay_invoice_view_tv = itemView?.findViewById(R.id.item_pay_invoice_view_tv)
    }

    fun bind(invoiceData: TLCPayInvoiceData) {
        item_projectname_tv?.text = invoiceData.projectName ?: ""
        item_invoicenum_tv?.text = "Invoice No. : " + invoiceData.invoiceNumber
        // Currency.getInstance needs a valid ISO 4217 code and throws IllegalArgumentException for
        // an unknown one. A null code falls back to "GBP". The symbol that results depends on the
        // default locale.
        val currency = Currency.getInstance(invoiceData.invoiceCurrency ?: "GBP")

        // totalAmount is converted to Double before Constants.setDecimalFormat formats it.
        item_amount_tv?.text = "Amount : " + currency.symbol + Constants.setDecimalFormat(invoiceData.totalAmount.toDouble())

        // Both dates share one text view, with a run of spaces between the start date and the due
        // date.
        item_pay_invoice_dates_tv?.text = "Start date : " + Constants.getDateFromPattern(invoiceData.startDate) + "     Due date : " + Constants.getDateFromPattern(invoiceData.dueDate)

        // The listener is rebound on each bind so it opens the details for the invoice now in this
        // row.
        item_pay_invoice_view_tv?.setOnClickListener {
            showDialogForDetails(invoiceData)
        }
    }

    private fun showDialogForDetails(invoice: TLCPayInvoiceData) {
        // The sheet is inflated with no parent because the dialog supplies the container when
        // setContentView is called.
        val view = mActivity.layoutInflater.inflate(R.layout.tlc_pay_invoice_detail_layout, null)

        val dialog = BottomSheetDialog(mActivity)
        dialog.setContentView(view)

        val projectname_tv: TextView = view.findViewById(R.id.pay_invoice_detail_projectname_tv)
        val invoicenum_tv: TextView = view.findViewById(R.id.pay_invoice_detail_invoice_num_tv)
        val inv_amnt_tv: TextView = view.findViewById(R.id.pay_invoice_detail_amount_tv)
        val discount_tv: TextView = view.findViewById(R.id.pay_invoice_detail_discount_tv)
        val total_amt_tv: TextView = view.findViewById(R.id.pay_invoice_detail_total_amt_tv)
        val note_tv: TextView = view.findViewById(R.id.pay_invoice_detail_note_tv)
        val pay_btn: TextView = view.findViewById(R.id.pay_invoice_detail_pay_btn)
        val dismiss_btn: TextView = view.findViewById(R.id.pay_invoice_detail_dismiss_btn)

        projectname_tv.text = invoice.projectName ?: ""
        invoicenum_tv.text = "Invoice No. : " + invoice.invoiceNumber

        // The currency is resolved again from the same field, so the sheet and the row show the
        // same symbol.
        val currency = Currency.getInstance(invoice.invoiceCurrency ?: "GBP")
        inv_amnt_tv.text = "Invoice Amount : " + currency.symbol + Constants.setDecimalFormat(invoice.baseAmount.toDouble())
        discount_tv.text = "Discount : " + currency.symbol + Constants.setDecimalFormat(invoice.discount.toDouble())
        total_amt_tv.text = "Total Amount : " + currency.symbol + Constants.setDecimalFormat(invoice.totalAmount.toDouble())
        // The pay button label repeats the total, not the base amount, so a discount is already
        // applied in the figure the user sees.
        pay_btn.text = "Pay Invoice " + currency.symbol + Constants.setDecimalFormat(invoice.totalAmount.toDouble())

        // The sheet is dismissed before the browser opens, so it is already closed when the user
        // comes back to the activity.
        pay_btn.setOnClickListener {
            dialog.dismiss()
            Constants.OpenBrowser(mActivity, invoice.invoicePaymentUrl)
        }
        dismiss_btn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
