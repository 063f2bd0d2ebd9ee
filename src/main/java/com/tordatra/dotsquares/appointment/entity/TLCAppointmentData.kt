/*
 * Describes one booking as an immutable value: service, person, cost, currency, location, payment
 * details and status flags.
 */
package com.tordatra.dotsquares.appointment.entity

import java.io.Serializable

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if its location
 * value is serializable too.
 */
data class TLCAppointmentData(
    val bookingDate: String,
    val cost: String,
    val bookingCost: String,
    val currency: String,
    val currencySymbole: String,
    val id: Int,
    val isCanceled: Boolean,
    val isCompleted: Boolean,
    val isRate: Boolean,
    val location: TLCBookingLocationData,
    val paymentStatus: String,
    val rating: Int,
    val serviceId: Int,
    val serviceName: String,
    val servicePerson: String,
    val servicePersonId: Int,
    val transactionDate: String,
    val transactionId: String,
    val userId: String
): Serializable
