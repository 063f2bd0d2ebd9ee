/*
 * Shows pay-invoice records in a RecyclerView, building each row holder with the owning activity
 * and binding the record at its position. addInvoices replaces the whole list and redraws every
 * row.
 */
package com.tordatra.dotsquares.invoices.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.invoices.entity.TLCPayInvoiceData
import com.tordatra.dotsquares.invoices.view.holder.TLCPayInvoicesHolder

import java.util.ArrayList

class TLCPayInvoicesAdaptor(val mActivity: BaseActivity):RecyclerView.Adapter<TLCPayInvoicesHolder>() {

    private var invoicesData = ArrayList<TLCPayInvoiceData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TLCPayInvoicesHolder {
        return TLCPayInvoicesHolder(LayoutInflater.from(parent.context) , parent, mActivity)
    }

    override fun getItemCount(): Int {
        return invoicesData.size
    }

    override fun onBindViewHolder(holder: TLCPayInvoicesHolder, position: Int) {
         holder.bind(invoicesData[position])
    }

    fun addInvoices(invoices:ArrayList<TLCPayInvoiceData>){
        // Holds the caller's list by reference, and an empty list leaves no rows.
        this.invoicesData = invoices
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Since the view type is the position, each row gets its own holder pool, e.g. rows 0 and 1
     * never share a holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}
