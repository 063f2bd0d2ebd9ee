/*
 * Holds what is sent to create a booking: the date, the location, the service, the service person
 * and the payment details.
 */
package com.tordatra.dotsquares.booking.entity

data class TLCCreateBookingRequest(
        val bookingDate: String,
        val locationId: Int,
        val paymentDetails: String,
        val paymentStatus: String,
        val serviceId: Int,
        val servicePersonId: Int,
        val transactionId: String
)
