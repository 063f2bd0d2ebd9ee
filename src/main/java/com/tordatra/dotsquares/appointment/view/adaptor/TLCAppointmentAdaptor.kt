/*
 * Feeds a RecyclerView one row per appointment in the given list. Each new row is a holder that
 * keeps the hosting activity, and binding passes the entry at that position to that holder.
 */
package com.tordatra.dotsquares.appointment.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.appointment.entity.TLCAppointmentData
import com.tordatra.dotsquares.appointment.view.holder.TLCAppointmentHolder
import com.tordatra.dotsquares.base.BaseActivity

class TLCAppointmentAdaptor(

    var activity : BaseActivity,
    var appointmentListing: ArrayList<TLCAppointmentData>


) : RecyclerView.Adapter<TLCAppointmentHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCAppointmentHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TLCAppointmentHolder(inflater, parent,activity)
    }

    override fun getItemCount(): Int {
        return appointmentListing.size
    }

    override fun onBindViewHolder(holder: TLCAppointmentHolder, position: Int) {
        // The list is read live at bind time, so it must not shrink without the adapter being
        // notified, or this index can go out of range.
        val appointmentData: TLCAppointmentData = appointmentListing[position]
        holder.bind(appointmentData)

    }
}
