/*
 * One tutorial page: drawable resource id, heading and description text.
 */
package com.tordatra.dotsquares.tlc_tutorial_screens.entity

data class IntroData(
    val image: Int,
    val heading: String,
    val description: String
)
