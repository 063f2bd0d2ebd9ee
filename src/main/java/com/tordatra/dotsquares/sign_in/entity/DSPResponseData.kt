/*
 * Holds the user fields of a DSP login reply; it is Serializable, so it can be passed between
 * screens.
 */
package com.tordatra.dotsquares.sign_in.entity

import java.io.Serializable

data class DSPResponseData(
    val crm_id:String,
    val dsp_id:String,
    val email_address:String,
    val first_name:String,
    val last_name:String,
    val user_name:String,
    val crm_client_country:String

) : Serializable
