/*
 * Holds one notification record; being Serializable lets the detail screen receive it through a
 * fragment Bundle.
 */
package com.tordatra.dotsquares.notification.entity

import java.io.Serializable

data class TLCNotificationData(
	val cardNumber: String,
	val createdDate: String,
	val id: Int,
	val image: String,
	val isRead: Boolean,
	val message: String,
	val status: Boolean,
	val subject: String,
	val userId: String
 ) : Serializable
