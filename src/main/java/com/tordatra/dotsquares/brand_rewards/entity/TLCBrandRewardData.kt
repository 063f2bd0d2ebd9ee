/*
 * Immutable value for one brand reward, with its title, image, expiry and claim state, made
 * Serializable so Java serialization can write it.
 */
package com.tordatra.dotsquares.brand_rewards.entity

import java.io.Serializable

data class TLCBrandRewardData(
    val detail: String,
    val email: String,
    val expiryDate: String,
    val id: Int,
    val iframeLink: String,
    val image: String,
    val isActive: Boolean,
    val isClaimed: Boolean,
    val subTitle: String,
    val title: String
): Serializable
