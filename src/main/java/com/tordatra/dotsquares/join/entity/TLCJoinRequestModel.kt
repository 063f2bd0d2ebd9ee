/*
 * Carries every field of a join request to the interactor's isValidJoinRequest and join. All
 * seventeen properties are non-null Strings, so callers must pass a string even for fields left
 * blank.
 */
package com.tordatra.dotsquares.join.entity

data class TLCJoinRequestModel(
    val address: String,
    val company: String,
    val dob: String,
    val email: String,
    val firstName: String,
    val gender: String,
    val password: String,
    val phone: String,
    val postCode: String,
    val promotionalCode: String,
    val surName: String,
    val title: String,
    val profilePic: String,
    val dspId: String,
    val crmId: String,
    val userName: String,
    val country: String
)
