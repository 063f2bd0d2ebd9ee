/*
 * Holds the method name, email address and password sent for a DSP sign-in.
 */
package com.tordatra.dotsquares.sign_in.entity

data class SignInDSPRequest(
    val methodName: String,
    val email_address: String,
    val password: String,
)
