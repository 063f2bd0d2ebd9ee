/*
 * Wraps a brand reward list response: the reward entries along with the status code, message and
 * success flag.
 */
package com.tordatra.dotsquares.brand_rewards.entity

import java.util.ArrayList

data class TLCBrandRewardResponseModel(
    val data: ArrayList<TLCBrandRewardData>,
    val message: String,
    val statusCode: String,
    val success: Boolean,
    val systemType: String
)
