/*
 * Backs a RecyclerView with a list of notification records: each new row gets a
 * TLCNotificationHolder, and binding passes the record at that position to the holder's bind.
 */
package com.tordatra.dotsquares.notification.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.notification.entity.TLCNotificationData
import com.tordatra.dotsquares.notification.view.holder.TLCNotificationHolder

import java.util.ArrayList

class TLCNotificationListAdaptor(var activity: BaseActivity,
								 var notificationList: ArrayList<TLCNotificationData>) : RecyclerView.Adapter<TLCNotificationHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCNotificationHolder {
		val inflater = LayoutInflater.from(parent.context)
		return TLCNotificationHolder(inflater, parent, activity, this)
	}

	override fun getItemCount(): Int {
		// The count reads notificationList directly, so edits to the list appear only after the
		// adapter is notified.
		return notificationList.size
	}

	override fun onBindViewHolder(holder: TLCNotificationHolder, position: Int) {
		holder.bind(notificationList[position])
	}
}
