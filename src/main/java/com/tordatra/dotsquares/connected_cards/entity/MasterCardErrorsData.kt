package com.tordatra.dotsquares.connected_cards.entity

import java.util.ArrayList

/**
 * Nothing here ensures Error is non-empty, so check its size before reading entries.
 */
data class MasterCardErrorsData(
    val Error: ArrayList<ErrorData>
)
