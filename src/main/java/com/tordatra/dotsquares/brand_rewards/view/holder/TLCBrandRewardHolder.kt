package com.tordatra.dotsquares.brand_rewards.view.holder

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.brand_rewards.entity.TLCBrandRewardData
import com.tordatra.dotsquares.brand_rewards.view.fragment.TLCBrandSaveToCardFragment
import com.tordatra.dotsquares.global_methodes.Constants
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Row for one brand reward. Tapping the row opens TLCBrandSaveToCardFragment for that reward on
 * the back stack under the tag "home".
 */
class TLCBrandRewardHolder(inflater: LayoutInflater, parent: ViewGroup, mActivity:BaseActivity


): RecyclerView.ViewHolder(inflater.inflate(R.layout.item_brand_reward_layout, parent, false)) {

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

            // Runs on every bind because recycled views keep the colours from their previous row.
            setTheme()

            // An empty expiry string is treated the same as null, so the row shows the "offer
            // available" text.
            if (brandRewardData.expiryDate != null && !brandRewardData.expiryDate!!.equals("", ignoreCase = true)){

                with(item_brand_end_offer_tv){
                    this?.text = getExpireDate(expiryDate!!)
                }
                // Context.getColor(int) exists only from API 23, so older devices keep the
                // layout's default text colour.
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

            // The listener is replaced on each bind, so a tap always opens the reward bound last.
            with(item_brand_reward_ll) {
                this?.setOnClickListener {
                    (mActivity as AppCompatActivity).replaceFragmentBackStack(TLCBrandSaveToCardFragment.newInstance(brandRewardData),R.id.tlc_home_container,"home")
                }
            }

        }

    }

    /**
     * Only the first space-separated number of each date is compared. For example, leading fields
     * 20 and 15 give "Offer ends in 5 days", and equal fields give the "today" text.
     */
    private fun getExpireDate(lastdate: String): String {

        // getDate reads only the leading "dd" part of this output.
        val sdf = SimpleDateFormat("dd mm yyyy")
        val currentDate = sdf.format(Calendar.getInstance().time)

        println("Current time => $currentDate")

        // Difference between the leading day fields of the two dates
        val olddate: Int = getDate(Constants.getDateFromPattern(lastdate))
        val newdate: Int = getDate(currentDate)

        val days = olddate - newdate

        return if (days == 0){
            "Offer will be end today"
        }else{
            "Offer ends in $days days"
        }


    }

    /**
     * Throws on a blank string (the token list is empty) or when the first token is not an
     * integer.
     */
    private fun getDate(dateString: String): Int {
        val subString: List<String> = dateString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val days = subString.toTypedArray()
        return days[0].toInt()
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the theme strings cannot be parsed.
     */
    fun setTheme(){

        with(item_brand_title_tv) { this?.setTextColor(android.graphics.Color.parseColor(Constants.ThemeTextColor(mActivity))) }
        with(item_brand_subtitle_tv) { this?.setTextColor(android.graphics.Color.parseColor(Constants.ThemeTextColor(mActivity))) }
        with(item_brand_reward_ll) { this?.setBackgroundColor(android.graphics.Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))  }
    }
}
