/*
 * Carries the tokens, expiration and member profile strings returned under the data field of a
 * sign-in reply.
 */
package com.tordatra.dotsquares.sign_in.entity

data class TLCSignInData(
        val expiration: String,
        val firstName: String,
        val lastName: String,
        val refToken: String,
        val token: String,
        val userId: String,
        val loyaltyMemberId: String,
        val memberMerchantReferenceId: String,
        val phone: String,
        val title: String,
        val email: String
)
