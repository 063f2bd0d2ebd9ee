/*
 * Describes a service person with their slots, availability and rating; isChecked is the one
 * mutable field and defaults to false.
 */
package com.tordatra.dotsquares.booking.entity

data class ServicePersonData(
    val availableSlots: AvailableSlots,
    val isAvailable: Boolean,
    val name: String,
    val personId: Int,
    val rating: Int,
    var isChecked: Boolean = false

)
