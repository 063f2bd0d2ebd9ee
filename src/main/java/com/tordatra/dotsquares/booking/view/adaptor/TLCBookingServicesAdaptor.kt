/*
 * Shows BookingServiceData rows in a RecyclerView through TLCBookingServicesHolder. Every holder
 * shares the activity and booking callback passed in. Each bind also receives selectedService,
 * which is the same value for all rows and may be null. The adaptor never changes selectedService
 * or the listing itself, so after either is reassigned, the caller must notify the adaptor before
 * rows rebind.
 */
package com.tordatra.dotsquares.booking.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.entity.BookingServiceData
import com.tordatra.dotsquares.booking.view.callbacks.BookingBottomSheetCallBack
import com.tordatra.dotsquares.booking.view.holder.TLCBookingServicesHolder

import java.util.ArrayList

/**
 * @property  serviceLisitng ArrayList<BookingServiceData>
 */
class TLCBookingServicesAdaptor(
    var selectedService: BookingServiceData?,
    var serviceLisitng: ArrayList<BookingServiceData>,
    var activity: BaseActivity,
    var bookingCallbacks: BookingBottomSheetCallBack
) :
    RecyclerView.Adapter<TLCBookingServicesHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCBookingServicesHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return TLCBookingServicesHolder(
            inflater,
            parent,
            activity, bookingCallbacks
        )

    }

    override fun getItemCount(): Int = serviceLisitng.size

    override fun onBindViewHolder(holder: TLCBookingServicesHolder, position: Int) {

        // As in the location list, only the final index is flagged, e.g. position 2 of 3 services.
        val isLastPosition = position == serviceLisitng.size - 1
        val serviceData = serviceLisitng[position]
        // selectedService is passed on unchanged, so every holder gets the same reference, or null
        // when none was given.
        holder.bind(isLastPosition, serviceData,selectedService)
    }

}
