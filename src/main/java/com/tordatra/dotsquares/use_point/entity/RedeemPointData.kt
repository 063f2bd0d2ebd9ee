/*
 * Holds a redemption's user, block, value and the resulting points balance.
 */
package com.tordatra.dotsquares.use_point.entity

data class RedeemPointData(
    val block: String,
    val newPointsBalance: Int,
    val redemtionValue: String,
    val userId: String
)
