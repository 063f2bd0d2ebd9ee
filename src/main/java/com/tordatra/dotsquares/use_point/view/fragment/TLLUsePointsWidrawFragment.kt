/*
 * Lets the user redeem part of a points balance, showing the points and cash value that remain as
 * they type. The fragment gets its PointBlockData from newInstance arguments, and onViewCreated
 * then loads the balance and exchange rate from the points API. Every edit to the amount passes
 * through a TextWatcher that checks it against the balance and updates the labels through
 * calculatePoint, which also stores remainingPoint. The redeem button posts the amount, the
 * remaining points and the block title, shows a success dialog, then leaves the screen for Home.
 */
package com.tordatra.dotsquares.use_point.view.fragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.home.view.fragment.TLCHomeFragment
import com.tordatra.dotsquares.use_point.entity.PointBlockData
import com.tordatra.dotsquares.use_point.entity.RedeemPointData
import com.tordatra.dotsquares.use_point.entity.TLCRedeemPointResponseModel

class TLLUsePointsWidrawFragment : Fragment() {
    /**
     * Filled only in onCreate from the bundle set by newInstance; callRedeemPoint dereferences it
     * with !!, so the fragment must be created through newInstance.
     */
    private var pointBlockData: PointBlockData? = null
    private lateinit var mActivity: BaseActivity
    /**
     * Points per currency unit, used as the divisor in calculatePoint; stays 0 until the points
     * response arrives.
     */
    private var currencyValue = 0
    /**
     * Stays 0 until getPointsAPI answers, so any positive entry typed before then is reverted by
     * the watcher.
     */
    private var availablePoints = 0
    /**
     * Balance left after the current entry; it is recomputed on each edit and sent with the redeem
     * request.
     */
    private var remainingPoint = 0
    /**
     * Last field text without a '.', restored when an entry exceeds the balance.
     */
    private var beforeValue = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pointBlockData = arguments?.getSerializable(ARG_PARAM_POINTBLOCK) as PointBlockData?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_t_l_l_use_points_widraw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before setUsePointTheme and getPointsAPI, since both read mActivity.
        mActivity = activity as BaseActivity
        Constants.setHomeBackHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        setUsePointTheme()
        var titlePointTv = requireView().findViewById(R.id.use_point_wallet_name_tv) as TLCTextViewNormal
        titlePointTv.text = pointBlockData?.title.toString()

        getPointsAPI()

        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_redeem_tv).setOnClickListener {
            if (isValid()) {
                callRedeemPoint()
            }
        }

        requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Text with a decimal point is not recorded, so a revert never restores a
                // fractional value.
                if (!s.toString().contains(".")) {
                    beforeValue = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e("point", s.toString())
                // Entries containing '.' are ignored entirely, leaving the labels and
                // remainingPoint at their last values.
                if (!s.toString().contains(".")) {
                    if (s!!.isNotEmpty() && s!!.length > 0) {
                        // Entries above the available balance are reverted to the previous value
                        if (s.toString().toBigInteger() > availablePoints.toBigInteger()) {
                            // setText runs this watcher again with the restored text, which is
                            // within the balance and so gets recalculated.
                            requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).setText(beforeValue)
                            requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et)?.setSelection(requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).getText().length)
                        } else {
                            calculatePoint(Integer.parseInt(s.toString()))
                        }
                    } else {
                        // An emptied field counts as redeeming 0, so the labels show the full
                        // balance again.
                        calculatePoint(0)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    private fun isValid(): Boolean {
        // Only an empty field is rejected here; the upper bound is enforced while typing.
        if (requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).text.toString().equals("")) {
            val dialogMsg = getString(R.string.empty_redeem_point)
            mActivity.showDialog(dialogMsg)
            return false
        }
        return true
    }

    private fun getPointsAPI() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                val pointsResponse = Gson().fromJson(response, TLCGetPointsResponse::class.java)
                // A null country from the server falls back to GBP for all currency labels.
                Constants.tlcCurrencyCode = pointsResponse.data.country ?: "GBP"
                currencyValue = Integer.parseInt(pointsResponse.data.currencyValue)
                availablePoints = Integer.parseInt(pointsResponse.data.totalPoints)
                // Redraws the labels with the fresh balance, which matches a freshly emptied
                // field.
                calculatePoint(0)
            }
        })
    }

    private fun callRedeemPoint() {
        // Throws if the fragment was built without a PointBlockData argument.
        var blockTitle = pointBlockData!!.title

        // Sends the block title, the remainingPoint stored by the last calculatePoint call, the
        // raw field text and the saved login, in that constructor order.
        var redeemPointData = RedeemPointData(blockTitle, remainingPoint, requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).text.toString(),
            PrefHelper.getLogin(mActivity))
        API.callPostAPIWithAuthorization(mActivity, APIConstants.API_REDEEM_POINT, redeemPointData, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val redeemResponse = Gson().fromJson(response, TLCRedeemPointResponseModel::class.java)
                // The dialog is tied to mActivity, not to this fragment, so it stays visible after
                // the fragment is popped below.
                showMessageDialog()
                try {
                    mActivity.supportFragmentManager.beginTransaction().apply {
                        remove(TLLUsePointListFragment.newInstance(false))
                        commit()
                        // Pops the top back-stack entry, leaving this screen before Home is shown.
                        mActivity.supportFragmentManager.popBackStack()
                    }
                    // From another tab, moving the bar to Home brings home through its listener.
                    val bar = mActivity.findViewById<AHBottomNavigation>(R.id.home_bottom_navigation_bar)
                    if (bar != null && bar.currentItem != 0) bar.currentItem = 0
                    else replaceFragment(mActivity, TLCHomeFragment.newInstance(), R.id.tlc_home_container)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            }
        })

    }

    /**
     * A custom, non-cancelable dialog that closes only through its OK text.
     */
    fun showMessageDialog() {
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_dialog_layout)
        val alertDialogTitle = dialog.findViewById(R.id.dfy_alert_dialog_title_tv) as TextView
        val alertMessage = dialog.findViewById(R.id.dfy_alert_dialog_message_tv) as TextView
        val alertMessageOK = dialog.findViewById(R.id.dfy_alert_dialog_ok_tv) as TextView
        alertDialogTitle.text = getString(R.string.success_heading)
        alertMessage.text = getString(R.string.success_redeem_point)
        alertMessageOK.text = getString(R.string.dismiss)

        alertMessageOK.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Worked example: with availablePoints 500, currencyValue 100 and an entry of 120,
     * remainingPoint is 380, the balance cash is 380 / 100.0 = 3.8 and the entry's cash value is
     * 120 / 100.0 = 1.2, both before Constants.setDecimalFormat formats them.
     */
    fun calculatePoint(redeemPoint: Int) {
        remainingPoint = availablePoints - redeemPoint
        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_avail_point_tv).text = remainingPoint.toString()
        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_avail_cash_tv).text =
            Constants.getCurrency() + Constants.setDecimalFormat(remainingPoint / currencyValue.toDouble())
        val cashValueText = getString(R.string.cash_value) + " : " + Constants.getCurrency() + Constants.setDecimalFormat(redeemPoint / currencyValue.toDouble())
        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_cash_value).text = cashValueText
    }

    /**
     * Colours come from the theme strings in Constants, parsed by Color.parseColor, which throws
     * on a malformed colour string.
     */
    fun setUsePointTheme() {
        requireView().findViewById<RelativeLayout>(R.id.use_points_widraw_rl).setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_avail_cash_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCEditTextNormal>(R.id.use_point_input_et).setHintTextColor(
            Constants.getColorWithAlpha(
                Color.parseColor(Constants.ThemeTextColor(mActivity)),
                2.5f
            )
        )
        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_avail_point_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))

        requireView().findViewById<TLCTextViewNormal>(R.id.use_point_redeem_tv).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        // backgroundTintList exists only from API 21, so older devices keep the layout's button
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<TLCTextViewNormal>(R.id.use_point_redeem_tv).backgroundTintList = ColorStateList.valueOf(Color.parseColor(Constants.ThemeButtonBackgroundColor(mActivity)))
        }


    }

    companion object {
        private const val ARG_PARAM_POINTBLOCK = "BUNDLE_POINTBLOCK_PARAM"

        @JvmStatic
        fun newInstance(pointData: PointBlockData) =
            TLLUsePointsWidrawFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM_POINTBLOCK, pointData)
                }
            }
    }
}
