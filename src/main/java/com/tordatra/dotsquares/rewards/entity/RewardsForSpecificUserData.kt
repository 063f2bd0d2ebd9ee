/*
 * Links a card number to integer id and reward id values.
 */
package com.tordatra.dotsquares.rewards.entity

data class RewardsForSpecificUserData(
		val cardNumber: String,
		val id: Int,
		val rewardId: Int
)
