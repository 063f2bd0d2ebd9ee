/*
 * Holds one address entry from a JSON response; @SerializedName lets Gson map capitalized keys
 * such as Description and Id onto these properties.
 */
package com.tordatra.dotsquares.join.entity

import com.google.gson.annotations.SerializedName

data class AddressModel(
    @SerializedName("Description") val description: String,
    @SerializedName("Highlight") val highlight: String,
    @SerializedName("Id") val id: String,
    @SerializedName("Text") val text: String,
    @SerializedName("Type") val type: String
)
