/*
 * Shows the user's loyalty card as a panel that slides up and is colored from theme settings. Card
 * details fetched from the server decide which of the bar code, QR code and card-number views
 * appear, whether there is a background image or a tint, and whether the balance row shows. The
 * balance label fetches points and shows them, with the money value, in a dialog. The statement
 * label adds TLCViewStatementFragment under the tag "yourcard", and the cross pops the back stack.
 * mActivity is set first in onViewCreated because every theme, API and dialog call reads it.
 */
package com.tordatra.dotsquares.your_card.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.addFragmentBackStack
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.your_card.entity.TLCYourCardData
import com.tordatra.dotsquares.your_card.entity.TLCYourCardDetailResponse

class TLCYourCardFrag : Fragment() {

    /**
     * Public lateinit, set in onViewCreated; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: BaseActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tlcyour_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = activity as BaseActivity

        val animationSlide = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
        requireView().findViewById<RelativeLayout>(R.id.tlc_your_card_main_rl).startAnimation(animationSlide)
        requireView().findViewById<RelativeLayout>(R.id.tlc_your_card_main_rl).visibility = View.VISIBLE

        // Theme colors are applied once here, while the card content waits for the details request
        // to come back.
        setYourCardTheme()
        getYourCardDetails()
        requireView().findViewById<ImageView>(R.id.tlc_your_card_cross_img).setOnClickListener {
            mActivity.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_viewBalance_text).setOnClickListener {
              getPointsAPI()
        }
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_viewStatement_text).setOnClickListener {
            addFragmentBackStack(
                mActivity,
                TLCViewStatementFragment.newInstance(),
                R.id.tlc_yourcard_container,
                "yourcard"
            )
        }
    }

    private fun getYourCardDetails() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_CARD_DETAILS, object :
            setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                val mYourCardDetailsResponse =
                    Gson().fromJson(response, TLCYourCardDetailResponse::class.java)
                // The match ignores case, so "discount-based" also hides the balance row; any
                // other system type shows it.
                if (mYourCardDetailsResponse.systemType.equals("Discount-based", true))
                    requireView().findViewById<LinearLayout>(R.id.tlc_your_card_balance_ll).visibility =
                        View.GONE
                else
                    requireView().findViewById<LinearLayout>(R.id.tlc_your_card_balance_ll).visibility =
                        View.VISIBLE
                // Runs only while the view exists, because every step in setUpYourCardScreen calls
                // requireView().
                setUpYourCardScreen(mYourCardDetailsResponse.data)

            }
        })
    }

    //Get points from server
    fun getPointsAPI() {
        // This callback uses only mActivity and no views, so it has no view check.
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val pointsResponse = Gson().fromJson(response, TLCGetPointsResponse::class.java)
                // Sets the shared currency code before Constants.getCurrency() reads it on the
                // next line; a null country falls back to "GBP".
                Constants.tlcCurrencyCode = pointsResponse.data.country ?: "GBP"
                // The balance is points divided by points per currency unit, worked in doubles;
                // for example, 250 points at a value of 100 gives 2.5 before setDecimalFormat
                // formats it.
                val message = "Your points total is " + pointsResponse.data.totalPoints + " and your balance is " + Constants.getCurrency() + Constants.setDecimalFormat(pointsResponse.data.totalPoints.toDouble() / pointsResponse.data.currencyValue.toInt().toDouble())
                mActivity.showDialog(message,"Your Balance")
            }
        })
    }

    /**
     * All three code views are hidden first, then each is shown if any active cardType entry names
     * it, ignoring case. Duplicate entries change nothing, and an empty list leaves all three
     * hidden.
     */
    fun setUpYourCardScreen(responseData : TLCYourCardData){
        requireView().findViewById<ImageView>(R.id.tlc_your_card_bar_code_img).visibility=View.GONE
        requireView().findViewById<ImageView>(R.id.tlc_your_card_qr_code_img).visibility=View.GONE
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_cardnumber_tv).visibility = View.GONE
        for(item in responseData.cardType){
            if(item.cardType.equals("Bar code", true) && item.isActive)
                requireView().findViewById<ImageView>(R.id.tlc_your_card_bar_code_img).visibility=View.VISIBLE
            if(item.cardType.equals("QR code", true) && item.isActive)
                requireView().findViewById<ImageView>(R.id.tlc_your_card_qr_code_img).visibility=View.VISIBLE
            if(item.cardType.equals("Card number", true) && item.isActive)
                requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_cardnumber_tv).visibility=View.VISIBLE
        }
        // A null or empty image URL hides the image view and instead tints the card container with
        // the theme's tab color, on API 21 and later only.
        if(responseData.cardBackgroundImage!=null && !responseData.cardBackgroundImage.equals("", true)){
            requireView().findViewById<ImageView>(R.id.tlc_your_card_bg_img).visibility=View.VISIBLE
            Constants.loadImage(mActivity, responseData.cardBackgroundImage, requireView().findViewById<ImageView>(R.id.tlc_your_card_bg_img))
        }
        else{
            requireView().findViewById<ImageView>(R.id.tlc_your_card_bg_img).visibility=View.GONE
            //background color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<RelativeLayout>(R.id.tlc_your_card_container).backgroundTintList = ColorStateList.valueOf(Color.parseColor(Constants.ThemeTabColor(mActivity)))
            }
        }

        // Both bitmaps are built even when their views are hidden. cardNo must parse as a Long or
        // toLong() throws NumberFormatException, and leading zeros are lost, so "00123" is encoded
        // as 123.
        requireView().findViewById<ImageView>(R.id.tlc_your_card_bar_code_img).setImageBitmap(
            Constants.CreateBarCodeImage(mActivity,responseData.cardNo.toLong())
        )
        requireView().findViewById<ImageView>(R.id.tlc_your_card_qr_code_img).setImageBitmap(
            Constants.CreateQRCodeImage(mActivity,responseData.cardNo.toLong())
        )
        // The text views show cardNo exactly as received, unlike the parsed number used for the
        // images above.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_cardnumber_tv).text= responseData.cardNo
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_loyalty_card_number_tv).text = responseData.cardNo
        // The name comes from stored preferences, not from the card details response.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_loyalty_name_tv).text = PrefHelper.getUserName(mActivity)
    }

    fun setYourCardTheme(){
        // Text color
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_loyalty_card_number_tv)?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_your_card_loyalty_name_tv)?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        // Icon color
        requireView().findViewById<ImageView>(R.id.tlc_your_card_cross_img)?.setColorFilter(Color.parseColor(Constants.ThemeIconColor(mActivity)))
    }

    companion object {
        /**
         * Lets Java code call TLCYourCardFrag.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = TLCYourCardFrag()
    }
}
