/*
 * Bundles four strings: a user id, a loyalty member id, a merchant reference id and a promotional
 * code.
 */
package com.tordatra.dotsquares.connected_cards.entity

data class UpdateMemberIdRequest(
    val enrolmentPromotionalCode: String,
    val loyaltyMemberId: String,
    val memberMerchantReferenceId: String,
    val userId: String
)
