/*
 * Binds one notification row and handles its tap and delete actions. Before setting the subject,
 * message and date texts, it sets the row's text weight from the read flag (normal when read, bold
 * when unread) and loads the image through Glide. Tapping a read row opens the detail fragment
 * straight away. Tapping an unread row first posts an update call and opens the detail fragment
 * only inside that call's response. Delete asks for confirmation, posts a delete, and on response
 * removes the item from the adaptor's shared notificationList and redraws the whole list.
 */
package com.tordatra.dotsquares.notification.view.holder

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.notification.entity.TLCNotificationData
import com.tordatra.dotsquares.notification.view.adaptor.TLCNotificationListAdaptor
import com.tordatra.dotsquares.notification.view.fragment.TLCNotificationDetailFragment

/**
 * The row layout is inflated with attachToRoot false because RecyclerView attaches it. The
 * activity is the context for colours, Glide, the dialog and the fragment transaction, and the
 * adaptor is kept so that delete can change its list.
 */
class TLCNotificationHolder(inflater: LayoutInflater, parent: ViewGroup,actiivty : BaseActivity,adaptor: TLCNotificationListAdaptor) : RecyclerView.ViewHolder(inflater.inflate(
        R.layout.item_notification_list_layout,parent,false)) {
    /**
     * Most views are nullable and reached with ?. calls, but the image view is non-null because
     * Glide's into needs a real target.
     */
    private val item_notification_rl: RelativeLayout?
    private val item_notification_img: ImageView
    private val item_delete_button: ImageView?
    private val item_notification_time: TextView?
    private val item_notification_title: TextView?
    private val item_notification_message: TextView?
    var mActivity : BaseActivity
    var mAdaptor : TLCNotificationListAdaptor

    init {
        mActivity = actiivty
        mAdaptor = adaptor

        item_notification_rl = itemView.findViewById(R.id.item_notification_rl)
        item_notification_img = itemView.findViewById(R.id.item_notification_img)
        item_delete_button = itemView.findViewById(R.id.item_delete_button)
        item_notification_time = itemView.findViewById(R.id.item_notification_time_tv)
        item_notification_title = itemView.findViewById(R.id.item_notification_title_tv)
        item_notification_message = itemView.findViewById(R.id.item_notification_message_tv)
    }
    fun bind(itemData: TLCNotificationData) {

        // Both branches set the same theme colours and differ only in weight. Below API 23 neither
        // colour nor weight is touched here.
        if (itemData.isRead){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item_notification_title?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                item_notification_message?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                item_notification_time?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                // A recycled row may still be bold from an unread item.
                item_notification_title?.setTypeface(Typeface.create(item_notification_title!!.getTypeface(), Typeface.NORMAL), Typeface.NORMAL)
                // The message and time copy the title's typeface, which was just rebuilt as
                // normal, so all three share one family.
                item_notification_message?.setTypeface(item_notification_title!!.getTypeface(), Typeface.NORMAL)
                item_notification_time?.setTypeface(item_notification_title!!.getTypeface(), Typeface.NORMAL)
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item_notification_title?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                item_notification_message?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                item_notification_time?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
                // setTypeface with BOLD makes the title's typeface bold, and the next two lines
                // reuse that bold typeface.
                item_notification_title?.setTypeface(item_notification_title!!.getTypeface(), Typeface.BOLD)
                item_notification_message?.setTypeface(item_notification_title!!.getTypeface(), Typeface.BOLD)
                item_notification_time?.setTypeface(item_notification_title!!.getTypeface(), Typeface.BOLD)
            }
        }

        // Each colour comes from Constants as a string and is parsed by Color.parseColor, which
        // throws IllegalArgumentException if the string cannot be parsed.
        item_delete_button?.setColorFilter(Color.parseColor(Constants.ThemeIconColor(mActivity)))
        item_notification_rl?.setBackgroundColor(Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))
        // The same drawable is used while the image loads and if the load fails.
        Glide.with(mActivity).load(itemData.image).apply(RequestOptions.placeholderOf(R.drawable.ic_no_image)).apply(RequestOptions.errorOf(R.drawable.ic_no_image)).into(item_notification_img)
        item_notification_time?.setText(itemData.createdDate)
        item_notification_title?.setText(itemData.subject)
        item_notification_message?.setText(itemData.message)
        // The listener is set again on every bind, so a recycled row captures the item it
        // currently shows.
        item_notification_rl?.setOnClickListener({

            // For an unread item, navigation waits for the server's response, so if no response
            // arrives the detail screen is not opened.
            if (itemData.isRead){
                replaceFragmentBackStack(mActivity,TLCNotificationDetailFragment.newInstance(itemData),R.id.tlc_home_container,"home")
            }else{
                updateNotification(itemData)
            }

        })

        item_delete_button?.setOnClickListener({

            showConfimationDialog(itemData)
        })
    }

    fun updateNotification(itemData: TLCNotificationData){
        // The endpoint is the constant with the id appended, so id 42 gives
        // API_UPDATE_NOTIFICATION followed by "42". The body is an empty string.
        API.callPostAPIWithAuthorization(mActivity,APIConstants.API_UPDATE_NOTIFICATION+itemData.id,"",object : setOnAPIResponse{
            override fun onResponse(response: String) {

                replaceFragmentBackStack(mActivity,TLCNotificationDetailFragment.newInstance(itemData),R.id.tlc_home_container,"home")

            }
        })
    }

    fun deleteNotification(itemData: TLCNotificationData){
        API.callPostAPIWithAuthorization(mActivity,APIConstants.API_DELETE_NOTIFICATION+itemData.id,"",object : setOnAPIResponse{
            override fun onResponse(response: String) {

                // This removes the first list element equal to itemData. notifyDataSetChanged then
                // rebinds every visible row, not just the neighbours.
                mAdaptor.notificationList.remove(itemData)
                mAdaptor.notifyDataSetChanged()
            }
        })
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches do nothing, and only the
     * OK or cancel text closes it.
     */
    fun showConfimationDialog(itemData: TLCNotificationData) {
        val dialog: Dialog
        dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custome_multichoice_dialog)

        // Each cast throws if the layout lacks that id. The title view is looked up but never
        // changed, so it keeps the layout's text.
        val titleTv = dialog .findViewById(R.id.dfy_alert_dialog_title_tv) as TextView

        val messageTv = dialog .findViewById(R.id.dfy_alert_dialog_message_tv) as TextView

        val okTv = dialog .findViewById(R.id.CustomeAlertOkTextView) as TextView

        val cancelTv = dialog .findViewById(R.id.CustomeAlertCancelTextView) as TextView



        messageTv .setText(mActivity.getString(R.string.delete_mesg))
        okTv .setText(mActivity.getString(R.string.delete))

        okTv.setOnClickListener(View.OnClickListener {

            // The dialog closes as soon as the request starts, and the row disappears later,
            // inside the delete response.
            deleteNotification(itemData)
            dialog.dismiss()
        })

        cancelTv.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

}
