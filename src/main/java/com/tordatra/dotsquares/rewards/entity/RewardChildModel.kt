/*
 * Carries one reward's description, button labels, id, mutable claimed flag and barcode flag.
 */
package com.tordatra.dotsquares.rewards.entity

data class RewardChildModel (val description : String, val primarybtnText :String,
                             val secondaryBtnText : String,val rewardId :String,var mIsClaimed :Boolean,val mIsBarCode :Boolean) {
}
