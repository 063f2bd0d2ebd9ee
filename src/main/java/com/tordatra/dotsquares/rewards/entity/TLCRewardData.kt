/*
 * Holds one reward entry as immutable values; its dates, link and image are kept as unparsed
 * strings.
 */
package com.tordatra.dotsquares.rewards.entity

/**
 * The generated equals and copy use all sixteen fields, including the mutable
 * rewardsForSpecificUsers list.
 */
data class TLCRewardData(
    val description: String,
    val endDate: String,
    val expiryDate: String,
    val id: String,
    val image: String,
    val isActive: Boolean,
    val isDelete: Boolean,
    val isForSpecificUsers: Boolean,
    val link: String,
    val primaryBtnText: String,
    val rewardsForSpecificUsers: ArrayList<RewardsForSpecificUserData>,
    val secondaryBtnText: String,
    val sequence: Int,
    val startDate: String,
    val title: String,
    val isClaimed: Boolean
)
