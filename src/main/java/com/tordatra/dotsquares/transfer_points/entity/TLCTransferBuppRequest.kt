/*
 * Request carrying only a points value, passed as a String rather than a number.
 */
package com.tordatra.dotsquares.transfer_points.entity

data class TLCTransferBuppRequest (val points:String)
