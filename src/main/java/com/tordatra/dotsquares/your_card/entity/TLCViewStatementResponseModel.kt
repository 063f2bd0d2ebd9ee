/*
 * Response envelope holding a list of statement entries, with message, status code, success flag
 * and system type.
 */
package com.tordatra.dotsquares.your_card.entity

import java.util.ArrayList

data class TLCViewStatementResponseModel(
val data: ArrayList<ViewStatementData>,
val message: String,
val statusCode: String,
val success: Boolean,
val systemType: String
)
