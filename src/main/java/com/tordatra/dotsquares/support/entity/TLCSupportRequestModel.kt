/*
 * Carries a support request's email, subject, message and user id.
 */
package com.tordatra.dotsquares.support.entity

data class TLCSupportRequestModel(
    val email: String,
    val message: String,
    val subject: String,
    val userId: String
)
