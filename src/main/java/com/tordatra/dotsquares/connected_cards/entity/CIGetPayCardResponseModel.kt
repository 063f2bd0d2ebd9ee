/*
 * Immutable value type that bundles a person's name, contact and postal address fields with lists
 * of payment card, loyalty connection and merchant loyalty records.
 */
package com.tordatra.dotsquares.connected_cards.entity

import java.util.ArrayList

/**
 * The data class's generated equals compares the ArrayList fields by their contents, so two
 * instances with equal lists are equal.
 */
data class CIGetPayCardResponseModel(

    val addressLine1: String,
    val addressLine2: String,
    val addressLine3: String,
    val cityName: String,
    val countryCode: String,
    val emailAddress: String,
    val firstName: String,
    val lastName: String,
    val loyaltyConnectResponses: ArrayList<LoyaltyConnectData>,
    val memberReferenceId: String,
    val merchantLoyaltyDetails: ArrayList<MerchantLoyaltyDetail>,
    val mobilePhoneNumber: String,
    val paymentCards: ArrayList<PaymentCardData>,
    val postalCode: String,
    val stateProvinceCode: String,
    val title: String
)
