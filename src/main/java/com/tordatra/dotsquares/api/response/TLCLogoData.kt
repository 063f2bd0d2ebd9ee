/*
 * One logo record, with active and deleted flags and an image URL.
 */
package com.tordatra.dotsquares.api.response

data class TLCLogoData(
    val createdDate: String,
    val id: Int,
    val isActive: Boolean,
    val isDelete: Boolean,
    val logoUrl: String,
    val title: String
)
