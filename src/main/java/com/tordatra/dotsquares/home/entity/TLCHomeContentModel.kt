/*
 * Groups a bubble image, text colour and text with a list of HomeContentData entries.
 */
package com.tordatra.dotsquares.home.entity

data class TLCHomeContentModel(
    val bubbleImage: String,
    val bubbleTextColor: String,
    val bubbleText: String,
    val homeContentViewModel: ArrayList<HomeContentData>
)
