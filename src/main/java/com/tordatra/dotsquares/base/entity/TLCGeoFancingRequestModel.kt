/*
 * Holds a user id with latitude and longitude, all kept as strings.
 */
package com.tordatra.dotsquares.base.entity

data class TLCGeoFancingRequestModel(
    val lattitude: String,
    val longitude: String,
    val userId: String
)
