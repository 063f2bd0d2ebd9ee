/*
 * Wraps a list of appointment records with a status code, message and success flag.
 */
package com.tordatra.dotsquares.appointment.entity

import java.util.ArrayList

data class TLCAppointmentResponseModel(
    val data: ArrayList<TLCAppointmentData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
