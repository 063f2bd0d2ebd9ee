/*
 * Passes a chosen service person back to whatever implements this interface.
 */
package com.tordatra.dotsquares.booking.view.callbacks

import com.tordatra.dotsquares.booking.entity.ServicePersonData

interface BookingServicePersonCallBack {
    fun onServicePersonSelect(servicePersonData: ServicePersonData)
}
