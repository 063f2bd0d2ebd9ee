/*
 * Feeds a list of TLCLocationData items to a RecyclerView, one TLCLocationFragHolder per row. Each
 * holder is built from an inflater for the parent's context plus the activity. Each bind hands the
 * holder the item at that position, so the list size sets the row count.
 */
package com.tordatra.dotsquares.locaion.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import com.tordatra.dotsquares.locaion.view.holder.TLCLocationFragHolder

class TLCLocationFragAdaptor(var activity: BaseActivity, var locationListing: ArrayList<TLCLocationData>) : RecyclerView.Adapter<TLCLocationFragHolder>() {

    //------------------------------------------------------------------------------------------------------------------
    //Override Method(s)
    //------------------------------------------------------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCLocationFragHolder {
      return  TLCLocationFragHolder(LayoutInflater.from(parent.context), parent, activity)
    }

    override fun getItemCount(): Int {
        return locationListing.size
    }

    override fun onBindViewHolder(holder: TLCLocationFragHolder, position: Int) {
        // The list is read live, so changes to locationListing appear only after the adapter is
        // notified, and position must stay below the current size.
        holder.bind(locationListing.get(position))
    }

    //------------------------------------------------------------------------------------------------------------------
    //Class Ending
    //------------------------------------------------------------------------------------------------------------------
}
