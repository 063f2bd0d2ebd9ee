/*
 * Wraps image data with a message, a success flag and two fields typed Any, which accept any
 * value.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class LoyaltyConnecteImagesResponse(
    val data: LoyaltConnectImagesData,
    val message: String,
    val statusCode: Any,
    val success: Boolean,
    val systemType: Any
)
