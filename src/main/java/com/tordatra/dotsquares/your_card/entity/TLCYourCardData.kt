/*
 * Holds a user's card number, card types and background image.
 */
package com.tordatra.dotsquares.your_card.entity

import java.util.ArrayList

data class TLCYourCardData(
val cardNo: String,
val cardType: ArrayList<TLCCardType>,
val userId: String,
val cardBackgroundImage: String
)
