/*
 * Profile fields held as the data of a profile answer; every field is nullable, so any reader must
 * allow for each one being absent.
 */
package com.tordatra.dotsquares.account.entity

data class TLCProfileData(
    val createdDate: String?,
    val dateOfBirth: String?,
    val email: String?,
    val firstName: String?,
    val gender: String?,
    val lastName: String?,
    val phone: String?,
    val promotionalCode: String?,
    val title: String?,
    val tokenId: String?,
    val userId: String?,
    val company: String?,
    val address: String?,
    val postCode: String?,
    val profilePic: String?
)
