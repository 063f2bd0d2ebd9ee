/*
 * Gson target for the notification list reply and its entries.
 */
package com.tordatra.dotsquares.notification.entity

import java.util.ArrayList

data class TLCNotificationResponse(
	val data: ArrayList<TLCNotificationData>,
	val isSuccess: Boolean,
	val message: String
)
