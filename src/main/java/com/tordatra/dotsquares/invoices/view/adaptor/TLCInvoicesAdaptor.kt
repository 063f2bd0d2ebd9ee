/*
 * Shows a list of invoice records in a RecyclerView, building each row holder with the owning
 * activity. The list starts empty and is replaced as a whole through addInvoicesData, which then
 * redraws every row.
 */
package com.tordatra.dotsquares.invoices.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.invoices.entity.TLCInvoiceData
import com.tordatra.dotsquares.invoices.view.holder.TLCInvoicesHolder

import java.util.ArrayList

class TLCInvoicesAdaptor(val mActivity: BaseActivity): RecyclerView.Adapter<TLCInvoicesHolder>() {

    private var invoicesList  = ArrayList<TLCInvoiceData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCInvoicesHolder {
      return TLCInvoicesHolder(LayoutInflater.from(parent.context) , parent, mActivity)
    }

    override fun getItemCount(): Int {
        return invoicesList.size
    }

    override fun onBindViewHolder(holder: TLCInvoicesHolder, position: Int) {
         holder.bind(invoicesList[position])
    }

    fun addInvoicesData(dataList : ArrayList<TLCInvoiceData>) {
        // Holds the caller's list by reference rather than copying it.
        this.invoicesList = dataList
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is reused only for its own row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
