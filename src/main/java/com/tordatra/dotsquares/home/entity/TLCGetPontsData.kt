/*
 * Immutable points record: integer credit and debit counts alongside a string total, currency
 * details and a notification count.
 */
package com.tordatra.dotsquares.home.entity

data class TLCGetPontsData
(
    val createdDate: String,
    val creditPoints: Int,
    val debitPoints: Int,
    val id: Int,
    val notificatoinCount: Int,
    val userId: String,
    val enablePoint: Boolean,
    val currencyValue: String,
    val totalPoints: String,
    val currency: String,
    val country: String
)
