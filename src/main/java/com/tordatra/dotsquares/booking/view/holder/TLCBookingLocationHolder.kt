/*
 * Row holder for a list of booking locations. It inflates the row layout once and finds the
 * divider and name views in init; bind fills them for each location. A tap on the name passes the
 * bound location to the BookingBottomSheetCallBack given at construction.
 */
package com.tordatra.dotsquares.booking.view.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.booking.view.callbacks.BookingBottomSheetCallBack
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.locaion.entity.TLCLocationData

class TLCBookingLocationHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    actiivty: BaseActivity,
    bookingCallbacks: BookingBottomSheetCallBack
) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_booking_location_layout, parent, false)) {

    private val bottomDivider: ImageView?
    private val mLocationName: TextView?
    private val mActivity: BaseActivity
    private val callbacks: BookingBottomSheetCallBack
    fun bind(isLastPosition: Boolean, locationData: TLCLocationData) {

        mLocationName?.text = locationData.locationName
        mLocationName?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))

        // Hiding the divider on the last row leaves no line under the final location.
        if (isLastPosition) {
            bottomDivider?.visibility = View.GONE
        } else {
            bottomDivider?.visibility = View.VISIBLE
        }

        // The listener is replaced on each bind, so a recycled row reports the location it shows
        // now.
        mLocationName?.setOnClickListener(View.OnClickListener {
            callbacks.onLocationSelect(locationData)
        })
    }

    //Initialize view element
    init {
        mActivity = actiivty
        callbacks = bookingCallbacks
        bottomDivider = itemView.findViewById(R.id.item_booking_location_divider_img)
        mLocationName = itemView.findViewById(R.id.item_booking_locaiton_name_textview)
    }
}
