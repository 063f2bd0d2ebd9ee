/*
 * Location list response, where statusCode and systemType are typed only as Any.
 */
package com.tordatra.dotsquares.locaion.entity

import java.util.ArrayList

data class TLCGetLocationResponse(
        val data: ArrayList<TLCLocationData>,
        val message: String,
        val statusCode: Any,
        val success: Boolean,
        val systemType: Any
)
