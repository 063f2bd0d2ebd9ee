/*
 * Holds a header's image string, name and integer position.
 */
package com.tordatra.dotsquares.rewards.entity

data class RewardHeaderModel(val img : String,val name :String,val position : Int) {
}
