/*
 * Holds a single menu_item string and no other fields.
 */
package com.tordatra.dotsquares.home.entity

data class TLCHomeSideMenuModel(
    val menu_item: String
)
