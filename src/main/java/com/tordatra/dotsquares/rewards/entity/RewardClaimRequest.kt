/*
 * Request body naming, as a string, the single reward to claim.
 */
package com.tordatra.dotsquares.rewards.entity

data class RewardClaimRequest (
		val rewardId: String
)
