/*
 * Shared constants for the card-linking calls: HTTP method names, path fragments, keystore alias
 * and password, consumer and merchant keys, and member endpoint URLs. MasterCardAuthHeader reads
 * the keystore values and the consumer key to sign each request.
 */
package com.tordatra.dotsquares.connected_cards.api_util

import com.tordatra.dotsquares.api.APIConstants

class MasterCardAPIConstants {
    companion object {
        val GET  = "GET"
        val POST  = "POST"
        val PUT  = "PUT"
        val DELETE  = "DELETE"
        val LOYALTY_CONNECT = "/loyalty-connects"
        val PAYMENT_CARDS = "/payment-cards"
        val PRIVATE_KEY_PASSWORD = "keystorepassword"
        val PRIVATE_KEY_ALIAS = "keyalias"
        val MASTERCARD_CONSUMERKEY =
            "YOUR_MASTERCARD_CONSUMER_KEY"
        val X_Merchant_Key_Header = "YOUR_MERCHANT_KEY"

        val ADD_MEMBER_MASTER_CARD = APIConstants.outside("https://sandbox.api.mastercard.com/mlc/api/members")
        /**
         * Same endpoint as ADD_MEMBER_MASTER_CARD but with a trailing slash, so a path segment can
         * be appended directly.
         */
        val MEMBER_MASTER_CARD = APIConstants.outside("https://sandbox.api.mastercard.com/mlc/api/members/")

    }
}
