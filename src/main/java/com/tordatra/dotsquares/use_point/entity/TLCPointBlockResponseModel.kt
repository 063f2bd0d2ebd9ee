/*
 * Wraps a point block list with message, status, success flag and system type.
 */
package com.tordatra.dotsquares.use_point.entity

import java.util.ArrayList

data class TLCPointBlockResponseModel(
    val data: ArrayList<PointBlockData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
