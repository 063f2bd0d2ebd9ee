/*
 * Describes a reply holding a list of bookable services, with its message, status code, success
 * flag and system type.
 */
package com.tordatra.dotsquares.booking.entity

import java.util.ArrayList

data class TLCBookingServicesResponseModel(
        val data: ArrayList<BookingServiceData>,
        val message: String,
        val statusCode: String,
        val success: Boolean,
        val systemType: String
)
