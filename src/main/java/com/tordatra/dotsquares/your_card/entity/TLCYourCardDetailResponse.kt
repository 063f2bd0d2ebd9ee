/*
 * Response envelope holding one user's card data with status fields.
 */
package com.tordatra.dotsquares.your_card.entity

data class TLCYourCardDetailResponse(
val data: TLCYourCardData,
val message: String,
val statusCode: String,
val success: Boolean,
val systemType: String
)
