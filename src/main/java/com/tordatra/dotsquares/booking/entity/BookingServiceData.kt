/*
 * Describes one service: its id, its name, its two costs as strings, and its currency code and
 * symbol.
 */
package com.tordatra.dotsquares.booking.entity

data class BookingServiceData(
    val cost: String,
    val bookingCost: String,
    val currency: String,
    val currencySymbol: String,
    val serviceId: Int,
    val serviceName: String
)
