/*
 * Shows one notification in full. newInstance stores the record in the arguments Bundle, onCreate
 * reads it back under the same key, and onViewCreated sizes the image, colours the text and then
 * fills the views. The record stays null if no arguments were given; in that case the text views
 * get null text and the image is hidden.
 */
package com.tordatra.dotsquares.notification.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.notification.entity.TLCNotificationData

class TLCNotificationDetailFragment : Fragment() {
    lateinit var mActivity: BaseActivity
    /**
     * Null until onCreate finds arguments; every later read uses safe calls.
     */
    var notificationData: TLCNotificationData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            notificationData = bundle.getSerializable("TLC_BUNDLE_NOTIFICATION_DATA") as TLCNotificationData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcnotification_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity or this cast throws; the header and colour helpers all
        // take it.
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        requireView().findViewById<ImageView>(R.id.tlc_notification_img).requestLayout();
        // Image height is 65% of screen width; for example, 1080 px wide gives 1080 * 65 / 100 =
        // 702 px, and integer division drops any fraction.
        requireView().findViewById<ImageView>(R.id.tlc_notification_img).layoutParams.height = Constants.getScreenWidth(mActivity)* 65 / 100;
        setNotificationDetailTheme()
        setUpNotifiacitonData()
    }

    fun setUpNotifiacitonData() {
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_date_tv).setText(notificationData?.createdDate)
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_title_tv).setText(notificationData?.subject)
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_des_tv).setText(notificationData?.message)

        notificationData?.image?.let {
            // Only strings containing http: or https: are loaded; any other value hides the image.
            if (it.contains("https:") || it.contains("http:")) {
                requireView().findViewById<ImageView>(R.id.tlc_notification_img).visibility = View.VISIBLE
                // The same drawable serves as placeholder while loading and as fallback on
                // failure.
                Glide.with(mActivity).load(notificationData?.image ?: "")
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_no_image))
                    .apply(RequestOptions.errorOf(R.drawable.ic_no_image))
                    .into(requireView().findViewById<ImageView>(R.id.tlc_notification_img))
            } else {
                requireView().findViewById<ImageView>(R.id.tlc_notification_img).visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<ImageView>(R.id.tlc_notification_img).visibility = View.GONE
        }
    }
    fun setNotificationDetailTheme() {
        // Color.parseColor throws IllegalArgumentException if the theme string is not a colour it
        // can parse.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_date_tv)?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_title_tv)?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_notification_des_tv)?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
    }
    companion object {

        fun newInstance(notificationData: TLCNotificationData) =
            TLCNotificationDetailFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one onCreate reads.
                    putSerializable("TLC_BUNDLE_NOTIFICATION_DATA", notificationData)
                }
            }
    }
}
