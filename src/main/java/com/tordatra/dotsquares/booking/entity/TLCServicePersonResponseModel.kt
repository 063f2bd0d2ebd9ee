/*
 * Describes a reply holding a list of service persons, with its message, status code, success flag
 * and system type.
 */
package com.tordatra.dotsquares.booking.entity

import java.util.ArrayList

data class TLCServicePersonResponseModel(
        val data: ArrayList<ServicePersonData>,
        val message: String,
        val statusCode: String,
        val success: Boolean,
        val systemType: String
)
