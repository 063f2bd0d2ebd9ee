/*
 * Request body identifying the user and device for a token refresh.
 */
package com.tordatra.dotsquares.api

data class TLCRefreshTokenRequest(
    val uuid: String,
    val userId: String,
    val refToken: String
)
