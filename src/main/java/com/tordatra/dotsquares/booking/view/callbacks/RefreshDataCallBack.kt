/*
 * Asks the implementer to refresh its data for the given service person.
 */
package com.tordatra.dotsquares.booking.view.callbacks

import com.tordatra.dotsquares.booking.entity.ServicePersonData

interface RefreshDataCallBack {
    fun refreshData(servicePersonData: ServicePersonData)
}
