/*
 * Shows TLCLocationData rows in a RecyclerView through TLCBookingLocationHolder. Every holder
 * receives the activity and the booking callback given to the adaptor. Each bind hands over one
 * location and whether it is the final row. The listing is read directly on every count and bind,
 * so changes to it only appear once the adaptor is notified.
 */
package com.tordatra.dotsquares.booking.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.view.callbacks.BookingBottomSheetCallBack
import com.tordatra.dotsquares.booking.view.holder.TLCBookingLocationHolder
import com.tordatra.dotsquares.locaion.entity.TLCLocationData

import java.util.ArrayList

/**
 * @property  locationListing ArrayList<TLCLocationData>
 */
class TLCBookingLocationAdaptor(
    var locationListing: ArrayList<TLCLocationData>,
    var activity: BaseActivity,
    var bookingCallbacks: BookingBottomSheetCallBack
) :
    RecyclerView.Adapter<TLCBookingLocationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCBookingLocationHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return TLCBookingLocationHolder(
            inflater,
            parent,
            activity,bookingCallbacks
        )

    }

    override fun getItemCount(): Int = locationListing.size

    override fun onBindViewHolder(holder: TLCBookingLocationHolder, position: Int) {

        // Only the final index is flagged, e.g. with 4 locations only position 3; an empty list
        // binds no rows at all.
        val isLastPosition = position == locationListing.size - 1
        val locationData = locationListing[position]
        holder.bind(isLastPosition, locationData)
    }

}
