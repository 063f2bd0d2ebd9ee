/*
 * Maps an email-validation JSON reply; with no @SerializedName, keys must match the property names
 * exactly, such as error_code and role_address.
 */
package com.tordatra.dotsquares.join.entity

data class TLCEmailValidResponse(
    var account: Any,
    var address: String,
    var connected: Any,
    var disposable: Boolean,
    var domain: Any,
    var duration: Double,
    var error: String,
    var error_code: String,
    var role_address: Boolean,
    var status: String
)
