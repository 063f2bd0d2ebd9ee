/*
 * Holds one statement entry: credited and debited points as strings, a note, a creation date and
 * the user's details.
 */
package com.tordatra.dotsquares.your_card.entity

data class ViewStatementData(
val createdDate: String,
val creditPoints: String,
val debitPoints: String,
val email: String,
val firstName: String,
val id: Int,
val lastName: String,
val note: String,
val userId: String
)
