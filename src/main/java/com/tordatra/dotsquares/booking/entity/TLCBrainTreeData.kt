/*
 * Holds a single token string read from an answer.
 */
package com.tordatra.dotsquares.booking.entity

data class TLCBrainTreeData(
    val token: String
)
