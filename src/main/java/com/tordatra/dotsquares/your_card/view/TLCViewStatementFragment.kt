/*
 * Shows the card statement as a panel that slides up, colored from the app's theme settings, and
 * fills a list with statement entries from the server. onViewCreated sets mActivity first, because
 * the theme code and both requests read it. Two authorized GET requests then run in a chain: the
 * points request supplies a currency value, and the statement request passes that value, with its
 * entries, to TLCViewStatementAdaptor. The cancel label pops the activity's back stack to close
 * the panel.
 */
package com.tordatra.dotsquares.your_card.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.your_card.entity.TLCViewStatementResponseModel
import com.tordatra.dotsquares.your_card.view.adaptor.TLCViewStatementAdaptor

class TLCViewStatementFragment : Fragment() {

    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: BaseActivity
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_t_l_c_view_statement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity =
            activity as BaseActivity //initializing our mActivity variable with activity and casting it to BaseActivity
        // Runs after mActivity is set, since every theme lookup reads it.
        viewStatementTheme()
        val animationSlide = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
        requireView().findViewById<RelativeLayout>(R.id.viewstatement_rl).startAnimation(animationSlide)
        requireView().findViewById<RelativeLayout>(R.id.viewstatement_rl).visibility = View.VISIBLE
        getViewStatementDetail()

        requireView().findViewById<TLCTextViewNormal>(R.id.viewstatement_cancel_tv).setOnClickListener {
            // Pops the activity's top back-stack entry; TLCYourCardFrag adds this fragment to that
            // stack from its statement label.
            mActivity.supportFragmentManager.popBackStack()
        }
    }

    private fun viewStatementTheme() {
        //Background color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // backgroundTintList exists only from API 21, so older devices keep the layout's own
            // background.
            requireView().findViewById<RelativeLayout>(R.id.viewstatement_rl).backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
        }
        //Header and icon color
        requireView().findViewById<RelativeLayout>(R.id.viewstatement_header_rl)
            .setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(mActivity)))
        requireView().findViewById<TLCTextViewNormal>(R.id.viewstatement_cancel_tv)
            .setTextColor(Color.parseColor(Constants.ThemeIconColor(mActivity)))
        Constants.loadLogo(
            mActivity,
            Constants.AppHeaderLogo(mActivity),
            requireView().findViewById(R.id.viewstatement_header_logo_image)
        )
    }

    private fun getViewStatementDetail() {
        // The cash column needs the portal's points per currency unit, so the points come first.
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // This callback touches no views, so it needs no view check; it only starts the
                // second request, whose callback does check.
                getViewStatementDetail(Gson().fromJson(response, TLCGetPointsResponse::class.java).data.currencyValue.toInt())
            }
        })
    }

    private fun getViewStatementDetail(currencyValue: Int) {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_VIEW_STATEMENT_DETAILS, object :
            setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                val mStatementDetailsResponse =
                    Gson().fromJson(response, TLCViewStatementResponseModel::class.java)
                // The list is set up only when the answer arrives, so it stays empty until then,
                // and also if either request never answers.
                val statementRecyclerView = requireView().findViewById<RecyclerView>(R.id.viewstatement_recycleview)
                statementRecyclerView.layoutManager = LinearLayoutManager(mActivity)
                // Tells the RecyclerView that adapter changes never alter its own size, which lets
                // it skip a full layout pass.
                statementRecyclerView.setHasFixedSize(true)
                statementRecyclerView.adapter = TLCViewStatementAdaptor(
                    mActivity,
                    mStatementDetailsResponse.data,
                    currencyValue
                )
            }
        })
    }

    companion object {
        /**
         * Lets Java code call TLCViewStatementFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() = TLCViewStatementFragment()
    }
}
