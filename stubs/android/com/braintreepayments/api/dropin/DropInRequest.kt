// Stand-in for Braintree Drop-in (a billing service; no registry serves it here): only the members this app calls.
package com.braintreepayments.api.dropin

import android.content.Context
import android.content.Intent

/** What the payment screen is asked for: the client token the portal issued. */
class DropInRequest {
    private var clientToken: String? = null

    fun clientToken(clientToken: String): DropInRequest {
        this.clientToken = clientToken
        return this
    }

    /** Opens the payment screen with this request's client token. */
    fun getIntent(context: Context): Intent =
        Intent(context, DropInActivity::class.java).putExtra(DropInActivity.EXTRA_CLIENT_TOKEN, clientToken)
}
