/*
 * Holds one membership entry with its title, description, image URL, creation date and active and
 * deleted flags.
 */
package com.tordatra.dotsquares.membership.entity

data class TLCMembershipData(
        val createdDate: String,
        val description: String,
        val id: Int,
        val imageUrl: String,
        val isActive: Boolean,
        val isDelete: Boolean,
        val title: String
)
