/*
 * Input passed to the Interactor to validate and change a password, with the same four fields as
 * TLCChangePassData.
 */
package com.tordatra.dotsquares.change_password.entity

data class TLCChangePasswordRequest (

    val code: String,
    val email: String,
    val oldPassword: String,
    val password: String
)
