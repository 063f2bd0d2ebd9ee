/*
 * Immutable record of one terms-and-conditions entry: contents, title, link, creation date and
 * active/deleted flags.
 */
package com.tordatra.dotsquares.api.response

data class TLCTermsConditionsData(
        val contents: String,
        val createdDate: String,
        val link: String,
        val id: Int,
        val isActive: Boolean,
        val isDelete: Boolean,
        val title: String

)
