/*
 * Fills one list row from a brand reward entry: title, subtitle, image, theme colours, an expiry
 * or availability line, and a click that opens the save-to-card screen. bind sets the texts and
 * image, applies setTheme, then picks the expiry line by whether expiryDate has content.
 * getExpireDate turns the date part of expiryDate into a whole-day count through getDate. The
 * activity passed to the constructor supplies resources, colours, image loading and fragment
 * navigation for every bind.
 */
package com.tordatra.dotsquares.brand_rewards.view.holder

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.brand_rewards.entity.TLCBrandRewardData
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandSaveToCardFragment
import com.tordatra.dotsquares.global_methodes.Constants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TLCBrandRewardHolder(inflater: LayoutInflater, parent: ViewGroup, mActivity:BaseActivity


): RecyclerView.ViewHolder(inflater.inflate(R.layout.item_brand_reward_layout, parent, false)) {

    /**
     * Views are looked up once per holder and are nullable, so a missing id just skips that view's
     * update through the safe calls.
     */
    private val item_brand_reward_ll : RelativeLayout?= itemView.findViewById(R.id.item_brand_model_container_rl)
    private val item_brand_title_tv: TextView?= itemView.findViewById(R.id.item_brand_title_tv)
    private val item_brand_subtitle_tv: TextView?= itemView.findViewById(R.id.item_brand_subtitle_tv)
    private val item_brand_end_offer_tv: TextView?= itemView.findViewById(R.id.item_brand_end_offer_tv)
    private val item_brand_image: ImageView?= itemView.findViewById(R.id.item_brand_image)
    var mActivity: BaseActivity = mActivity

    fun bind(brandRewardData: TLCBrandRewardData) {
        with(brandRewardData) {

            with(item_brand_title_tv) { this?.text = brandRewardData.title }
            with(item_brand_subtitle_tv) { this?.text = brandRewardData.subTitle }
            Constants.loadImage(mActivity, brandRewardData.image, item_brand_image)

            setTheme()

            // A null or empty expiryDate takes the else branch and shows the offer-available text
            // in the accept colour.
            if (brandRewardData.expiryDate != null && !brandRewardData.expiryDate!!.equals("", ignoreCase = true)){

                with(item_brand_end_offer_tv){
                    this?.text = getExpireDate(expiryDate!!)
                }
                // Context.getColor(int) needs API 23, so below M the text colour is not set here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    with(item_brand_end_offer_tv) { this?.setTextColor(mActivity.getColor(R.color.mehroon)) }
                }

            }else{
                with(item_brand_end_offer_tv){
                    this?.text = mActivity.getString(R.string.offer_available)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    with(item_brand_end_offer_tv) { this?.setTextColor(mActivity.getColor(R.color.accept_color)) }
                }
            }

            with(item_brand_reward_ll) {
                // The listener is set again on each bind, so the captured brandRewardData is
                // always the row's current entry.
                this?.setOnClickListener {
                    mActivity.replaceFragmentBackStack(TLCBrandSaveToCardFragment.newInstance(brandRewardData),R.id.tlc_home_container,"home")
                }
            }

        }

    }

    /**
     * Whole calendar days from today to the expiry date. For example, an expiry of 2 Aug seen on
     * 30 Jul gives "Offer ends in 3 days", and the same day gives the "today" text.
     */
    private fun getExpireDate(lastdate: String): String {

        // getDate reads this output as a calendar day.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // The date is formatted in the device's default time zone, then reparsed in UTC by
        // getDate, so currentDay is the local calendar day.
        val currentDate = sdf.format(Calendar.getInstance().time)

        println("Current time => $currentDate")

        // Difference between the day numbers of the two dates
        val expiryDay: Int = getDate(lastdate.split("T")[0])
        val currentDay: Int = getDate(currentDate)

        // The count is negative once the expiry day has passed and is still shown with the "ends
        // in" text.
        val days = expiryDay - currentDay

        return if (days == 0){
            "Offer will be end today"
        }else{
            "Offer ends in $days days"
        }


    }

    /**
     * Days since 1 Jan 1970 of a "yyyy-MM-dd" date. Throws ParseException for any other text.
     */
    private fun getDate(dateString: String): Int {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // Parsing in UTC gives midnight UTC, an exact multiple of a day in milliseconds, so toDays
        // returns the day number; for example, 1970-01-03 is 172800000 ms, which is 2.
        return TimeUnit.MILLISECONDS.toDays(sdf.parse(dateString)!!.time).toInt()
    }

    fun setTheme(){

        // Color.parseColor throws IllegalArgumentException if the theme string from Constants
        // cannot be parsed.
        with(item_brand_title_tv) { this?.setTextColor(android.graphics.Color.parseColor(Constants.ThemeTextColor(mActivity))) }
        with(item_brand_subtitle_tv) { this?.setTextColor(android.graphics.Color.parseColor(Constants.ThemeTextColor(mActivity))) }
        with(item_brand_reward_ll) { this?.setBackgroundColor(android.graphics.Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))  }
    }
}
