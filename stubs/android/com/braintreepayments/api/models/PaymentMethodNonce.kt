// Stand-in for Braintree Drop-in (a billing service; no registry serves it here): only the members this app calls.
package com.braintreepayments.api.models

/** The one-time reference to a payment method that the portal charges. */
class PaymentMethodNonce(val nonce: String)
