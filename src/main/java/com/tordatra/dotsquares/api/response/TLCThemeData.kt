/*
 * Immutable set of color settings for named screen elements, each held as a String, plus record
 * id, creation date and active/deleted flags.
 */
package com.tordatra.dotsquares.api.response

/**
 * Equality and hashCode cover all sixteen properties, so themes differing in any single color
 * compare unequal.
 */
data class TLCThemeData(
        val backgroundColor: String,
        val tabColor: String,
        val navigationBarColor: String,
        val iconColor: String,
        val bottomBarIconColor: String,
        val hamburgerMenuColor: String,
        val burgerMenuBackground: String,
        val buttonTitleColor: String,
        val buttonBackgroundColor: String,
        val navigationBarIconColor: String,
        val createdDate: String,
        val id: Int,
        val isActive: Boolean,
        val isDelete: Boolean,
        val locationBubbleBgColor: String,
        val textColor: String
)
