/*
 * One location with contact details, string coordinates, and per-day opening text paired with day
 * flags. It is Serializable so it can travel in an Intent or Bundle.
 */
package com.tordatra.dotsquares.locaion.entity

import java.io.Serializable

/**
 * Java serialization succeeds only if every field's runtime value is serializable, including
 * whatever locationList holds.
 */
data class TLCLocationData(
        val aboutUs: String,
        val address: String,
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
        val isEmail: Boolean,
        val isPhone: Boolean,
        val latitude: String,
        val locationList: Any,
        val locationName: String,
        val longitude: String,
        val monday: String,
        val phoneNumber: String,
        val saturday: String,
        val sunday: String,
        val thrusday: String,
        val totalCount: Int,
        val tuesday: String,
        val wednesday: String
): Serializable
