/*
 * Callback contract through which a tapped card's delete action is reported.
 */
package com.tordatra.dotsquares.connected_cards.interfaces

import com.tordatra.dotsquares.connected_cards.entity.PaymentCardData

interface OnDeleteItemClick {
    fun onItemClick(item: PaymentCardData)
}
