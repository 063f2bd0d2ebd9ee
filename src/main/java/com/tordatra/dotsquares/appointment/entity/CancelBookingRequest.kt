/*
 * Holds a cancellation request: the amount as text and the booking's numeric id.
 */
package com.tordatra.dotsquares.appointment.entity

data class CancelBookingRequest(
    val amount: String,
    val bookingId: Int
)
