/*
 * Immutable holder of five social network link strings and five Boolean flags, matched to each
 * other only by name.
 */
package com.tordatra.dotsquares.home.entity

data class SocialConfigData
(
    val id: Int,
    val facebook: String,
    val instagram: String,
    val linkedIn: String,
    val twitter: String,
    val youTube: String,
    val isFacebook: Boolean,
    val isInstagram: Boolean,
    val isTwitter: Boolean,
    val isYouTube: Boolean,
    val isLinkedIn: Boolean
)
