/*
 * Holds the credentials and uuid as mutable fields; it is Serializable, so it can travel with the
 * DSP data.
 */
package com.tordatra.dotsquares.sign_in.entity

import java.io.Serializable

data class TLCSIgnInRequestModel(var password: String, var userName: String, var uuid: String) :
    Serializable
