/*
 * Feeds folder entries to a RecyclerView the same way the document adapter feeds documents:
 * onCreateViewHolder builds a TLCMyFolderHolder with the shared activity, and onBindViewHolder
 * passes the folder at each position to its bind method.
 */
package com.tordatra.dotsquares.my_documents.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.my_documents.entity.MyFoldesData
import com.tordatra.dotsquares.my_documents.view.holder.TLCMyFolderHolder

class TLCMyFolderAdaptor(var mActivity: BaseActivity, var folderData: ArrayList<MyFoldesData>) : RecyclerView.Adapter<TLCMyFolderHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCMyFolderHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return TLCMyFolderHolder(inflater, parent, mActivity)
    }

    override fun getItemCount(): Int = folderData.size

    override fun onBindViewHolder(holder: TLCMyFolderHolder, position: Int) {
        val data = folderData[position]
        holder.bind(data)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * Each position is its own view type, so holders are never shared across positions, and
     * getItemId simply mirrors the index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
