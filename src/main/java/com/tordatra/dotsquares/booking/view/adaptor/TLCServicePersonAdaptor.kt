/*
 * Shows ServicePersonData rows in a RecyclerView and keeps their isChecked flags in step. Every
 * TLCServicePersonHolder gets the activity, the optional person callback and the adaptor itself as
 * its RefreshDataCallBack. This lets a holder ask, through refreshData, for every other person's
 * flag to be cleared and the list redrawn. The flags live on the data objects in the caller's own
 * list, so the caller sees the same changes.
 */
package com.tordatra.dotsquares.booking.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.ServicePersonData
import com.tordatra.dotsquares.booking.view.callbacks.BookingServicePersonCallBack
import com.tordatra.dotsquares.booking.view.callbacks.RefreshDataCallBack
import com.tordatra.dotsquares.booking.view.holder.TLCServicePersonHolder

import java.util.ArrayList

/**
 * @property servicePersonList ArrayList<ServicePersonData>
 * @property activity BaseActivity
 */


class TLCServicePersonAdaptor(
    var activity: BaseActivity,
    var servicePersonList: ArrayList<ServicePersonData>,
    var servicePersonCallBacks: BookingServicePersonCallBack?
) :
    RecyclerView.Adapter<TLCServicePersonHolder>(), RefreshDataCallBack {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCServicePersonHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Passing this gives holders a route back to refreshData, and servicePersonCallBacks is
        // handed on as is, even when null.
        return TLCServicePersonHolder(
            inflater,
            parent,
            activity, this, servicePersonCallBacks
        )

    }

    override fun getItemCount(): Int = servicePersonList.size


    override fun onBindViewHolder(holder: TLCServicePersonHolder, position: Int) {
        val servicePersonData = servicePersonList[position]
        holder.bind(servicePersonData)
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Unchecks every person other than the given one
    override fun refreshData(servicePersonData: ServicePersonData) {
        // An empty list gives the empty range 0..-1, so nothing runs. Rows whose personId matches
        // the given one, including that person, keep their flag untouched.
        for (i in 0..servicePersonList.size - 1) {
            if (servicePersonList.get(i).personId != servicePersonData.personId) {
                servicePersonList.get(i).isChecked = false
            }
        }
        // Rebinds every row, since any number of flags may have just changed.
        notifyDataSetChanged()
    }

}
