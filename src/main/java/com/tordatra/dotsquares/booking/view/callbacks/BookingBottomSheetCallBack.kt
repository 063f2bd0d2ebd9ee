/*
 * Reports two choices back from a booking bottom sheet: a service toggled on or off with its
 * selected flag, and a chosen location.
 */
package com.tordatra.dotsquares.booking.view.callbacks

import com.tordatra.dotsquares.booking.entity.BookingServiceData
import com.tordatra.dotsquares.locaion.entity.TLCLocationData

interface BookingBottomSheetCallBack {
    fun onServiceSelect(bookingServiceData: BookingServiceData, isSelected: Boolean)
    fun onLocationSelect(locationData: TLCLocationData)
}
