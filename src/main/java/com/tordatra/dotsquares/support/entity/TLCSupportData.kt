/*
 * Holds the support entry carried in a support response's data field.
 */
package com.tordatra.dotsquares.support.entity

data class TLCSupportData(
    val attachment: String,
    val contactUsList: List<Any>,
    val email: String,
    val id: Int,
    val message: String,
    val subject: String,
    val total: Int,
    val userId: String
)
