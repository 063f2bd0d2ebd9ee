/*
 * Data part of a change password response: code, email, old and new password.
 */
package com.tordatra.dotsquares.change_password.entity

data class TLCChangePassData(
    val code: String,
    val email: String,
    val oldPassword: String,
    val password: String
)
