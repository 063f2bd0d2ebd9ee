/*
 * Wraps a mutable ArrayList of slot strings in one read-only property.
 */
package com.tordatra.dotsquares.booking.entity

import java.util.ArrayList

data class AvailableSlots(
    val slots: ArrayList<String>
)
