/*
 * Holds one location's contact details, text coordinates, display order and a flag plus text field
 * for each weekday, as an immutable value that Java serialization can write and read.
 */
package com.tordatra.dotsquares.appointment.entity

import java.io.Serializable

data class TLCBookingLocationData(
    val aboutUs: String,
    val address: String,
    val createdDate: String,
    val email: String,
    val friday: String,
    val id: Int,
    val isFriday: Boolean,
    val isMonday: Boolean,
    val isSaturday: Boolean,
    val isSunday: Boolean,
    val isThrusday: Boolean,
    val isTuesday: Boolean,
    val isWednesday: Boolean,
    val latitude: String,
    val locationName: String,
    val longitude: String,
    val monday: String,
    val order: Int,
    val phoneNumber: String,
    val saturday: String,
    val sunday: String,
    val thrusday: String,
    val tuesday: String,
    val wednesday: String
) : Serializable
