/*
 * Wraps the reply, whose single field is filled from the JSON key named like the property.
 */
package com.tordatra.dotsquares.sign_in.entity

data class DSPResponseModel(
    val dologinloyaltyapp: Dologinloyaltyapp
)
