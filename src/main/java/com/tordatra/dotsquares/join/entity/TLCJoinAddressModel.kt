/*
 * Wraps the JSON Items array as a list of AddressModel entries.
 */
package com.tordatra.dotsquares.join.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TLCJoinAddressModel(
    @SerializedName("Items") val items: ArrayList<AddressModel>
)
