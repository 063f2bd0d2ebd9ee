/*
 * Groups an integer rating with the ids of the service person and booking it applies to.
 */
package com.tordatra.dotsquares.appointment.entity

data class TLCRatingRequest(
    val rating: Int,
    val servicePersonId: Int,
    val bookingId: Int
)
