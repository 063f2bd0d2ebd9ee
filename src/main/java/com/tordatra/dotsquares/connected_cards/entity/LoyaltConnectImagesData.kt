/*
 * Immutable record of one image set: several image strings, an integer id, and active and deleted
 * flags.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class LoyaltConnectImagesData(
    val backGroundImg: String,
    val firstCardBackGroundImg: String,
    val homeScreenImg: String,
    val id: Int,
    val isActive: Boolean,
    val isDelete: Boolean,
    val successBackGroundImg: String
)
