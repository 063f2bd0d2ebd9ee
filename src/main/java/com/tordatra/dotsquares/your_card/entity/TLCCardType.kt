/*
 * Holds one card type's name, numeric id and active flag.
 */
package com.tordatra.dotsquares.your_card.entity

data class TLCCardType(
val cardType: String,
val id: Int,
val isActive: Boolean,
)
