/*
 * Immutable holder for one content entry with image, text, link, display order and status flags.
 */
package com.tordatra.dotsquares.home.entity

data class HomeContentData
(
    val createdDate: String,
    val id: Int,
    val imageUrl: String,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val order: Int,
    val text: String,
    val url: String
)
