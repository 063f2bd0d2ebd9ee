/*
 * One registration text entry, with its title, body contents and status flags.
 */
package com.tordatra.dotsquares.api.response

data class TLCRegistrationTextData(
    val contents: String,
    val createdDate: String,
    val id: Int,
    val isActive: Boolean,
    val isDelete: Boolean,
    val title: String
)
