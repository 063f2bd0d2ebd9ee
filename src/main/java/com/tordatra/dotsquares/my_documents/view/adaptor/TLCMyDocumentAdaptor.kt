/*
 * Feeds a list of documents to a RecyclerView: each row gets a TLCMyDocumentHolder built with the
 * shared activity, and binding hands the document at that position to the holder's bind method.
 */
package com.tordatra.dotsquares.my_documents.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.my_documents.entity.TLCMyDocumentData
import com.tordatra.dotsquares.my_documents.view.holder.TLCMyDocumentHolder

class TLCMyDocumentAdaptor(
    var mActivity: BaseActivity, var documentData: ArrayList<TLCMyDocumentData>
) :
    RecyclerView.Adapter<TLCMyDocumentHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCMyDocumentHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TLCMyDocumentHolder(inflater, parent, mActivity)
    }

    override fun getItemCount(): Int = documentData.size

    override fun onBindViewHolder(holder: TLCMyDocumentHolder, position: Int) {
        val data = documentData[position]
        holder.bind(data)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so a recycled holder is only
     * rebound at the same position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
