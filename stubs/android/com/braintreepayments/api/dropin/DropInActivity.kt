// Stand-in for Braintree Drop-in (a billing service; no registry serves it here): only the members this app calls.
package com.braintreepayments.api.dropin

import android.app.Activity
import android.os.Bundle

/**
 * The payment screen. Nothing can be paid here: it answers RESULT_CANCELED with no result at once,
 * so the caller never gets a payment method nonce from it.
 */
class DropInActivity : Activity() {
    companion object {
        const val EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
