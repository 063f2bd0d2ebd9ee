// Stand-in for Braintree Drop-in (a billing service; no registry serves it here): only the members this app calls.
package com.braintreepayments.api.dropin

import android.os.Parcel
import android.os.Parcelable
import com.braintreepayments.api.models.PaymentMethodNonce

/** A paid payment screen's result: the payment method's nonce, under [EXTRA_DROP_IN_RESULT]. */
class DropInResult(val paymentMethodNonce: PaymentMethodNonce?) : Parcelable {
    companion object {
        const val EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(paymentMethodNonce?.nonce)
}
