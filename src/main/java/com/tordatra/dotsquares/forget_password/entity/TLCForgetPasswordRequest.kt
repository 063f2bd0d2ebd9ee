/*
 * A request body holding a single email string.
 */
package com.tordatra.dotsquares.forget_password.entity

data class TLCForgetPasswordRequest(
    val email: String
)
