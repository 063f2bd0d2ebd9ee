package com.tordatra.dotsquares.join.entity

import java.util.ArrayList

/**
 * Holds a mutable java.util.ArrayList, so items can change after construction.
 */
data class TLCJoinAddressModel(
    val Items: ArrayList<AddressModel>
)
