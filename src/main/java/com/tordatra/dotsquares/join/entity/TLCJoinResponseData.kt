/*
 * Holds the profile fields of a newly joined user, as parsed from the data object of the sign-up
 * reply.
 */
package com.tordatra.dotsquares.join.entity

data class TLCJoinResponseData(
    val address: String,
    val company: String,
    val dob: String,
    val email: String,
    val firstName: String,
    val gender: String,
    val password: String,
    val phone: String,
    val postCode: String,
    val profilePic: String,
    val promotionalCode: String,
    val surName: String,
    val title: String,
    val userId: String
)
