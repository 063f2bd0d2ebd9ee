/*
 * Shows the home screen: a themed greeting, a list of home content, the points and cash balance,
 * and a link to spend points. Once the view exists, the fragment styles its views and then starts
 * three authorized GET requests in a chain, each parsed with Gson. The home content answer decides
 * whether the points area shows and fills the list. The social configuration answer is stored in
 * preferences, and the points answer fills the balance, the activity's notification bell and the
 * use-point link.
 */
package com.tordatra.dotsquares.home.view.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.replaceFragmentBackStack
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.entity.SocialConfigData
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.home.entity.TLCGetPontsData
import com.tordatra.dotsquares.home.entity.TLCHomeContentModel
import com.tordatra.dotsquares.home.entity.TLCHomeContentResponseModel
import com.tordatra.dotsquares.home.entity.TLCSocialConfigResponseModel
import com.tordatra.dotsquares.home.view.adaptor.TLCHomeFragAdaptor
import com.tordatra.dotsquares.use_point.view.fragment.TLLUsePointListFragment

/**
 * A simple [Fragment] subclass.
 * Use the [TLCHomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TLCHomeFragment : Fragment() {

    /**
     * Hosting activity, set in onViewCreated; every API call and preference access in this
     * fragment goes through it.
     */
    private lateinit var mActivity: BaseActivity
    private lateinit var rootView: View

    /**
     * Inflates without attaching to the container; the fragment manager attaches the view, and all
     * setup waits for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tlchome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by an activity that is not a
        // BaseActivity.
        mActivity = activity as BaseActivity
        // Stored before the theme and API calls, which look views up through rootView.
        rootView = view
        Constants.setHomeToggleHeader(mActivity)
        Constants.setHomeNavigationBottomBar(mActivity)
        setHomeFragmentTheme()
        (requireView().findViewById(R.id.home_frag_welcome_heading) as TLCTextViewNormal).text =
                getString(R.string.hello) + ", " + PrefHelper.getUserName(mActivity)
        // Starts the request chain; the list and the point views keep their layout contents until
        // the answers arrive.
        getHomeContentAPI()

        // Opens the use-point list in the home container, with isFromBottomTab passed as false,
        // and adds it to the back stack under the name home so Back returns here.
        requireView().findViewById<TLCTextViewNormal>(R.id.home_reward_use_point_tv).setOnClickListener {
            mActivity.replaceFragmentBackStack(
                TLLUsePointListFragment.newInstance(isFromBottomTab = false), R.id.tlc_home_container, "home")
        }
    }


    // Loads home content, then social configuration, then points, one after another
    private fun getHomeContentAPI(){
        // Each later request starts only inside the previous onResponse, so if this one never
        // answers, neither social configuration nor points are fetched.
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_HOME_CONTENT, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val responseModel: TLCHomeContentResponseModel = Gson().fromJson(response, TLCHomeContentResponseModel::class.java)
                // A missing type leaves any system type stored earlier untouched.
                if (responseModel.systemType!=null){
                    PrefHelper.savePreferences(mActivity, PreferenceConnnector.PREF_SYSTEM_TYPE, responseModel.systemType)
                }
                // Matched ignoring case, so points-based also counts; a null type compares false,
                // and the refresh container is hidden.
                if (responseModel.systemType.equals("Points-based", true)) {
                    rootView.findViewById<LinearLayout>(R.id.refresh_container).visibility = View.VISIBLE
                    setPointBasedView(responseModel.data)
                } else {
                    rootView.findViewById<LinearLayout>(R.id.refresh_container).visibility = View.GONE
                }
                // The screen may have been left before the answer came; the social links and points
                // that follow are still loaded for the menu and the bell.
                view?.findViewById<RecyclerView>(R.id.home_containt_list_rv)?.apply {
                    // set a LinearLayoutManager to handle Android
                    // RecyclerView behavior
                    layoutManager = LinearLayoutManager(mActivity)
                    // set the custom adapter to the RecyclerView
                    adapter = TLCHomeFragAdaptor(responseModel.data.homeContentViewModel, mActivity)
                }
                getSocialConfigDataAPI()
            }
        })
    }

    private fun setPointBasedView(data: TLCHomeContentModel) {
        // A null or empty color keeps the layout's text colors; otherwise the value must be a form
        // Color.parseColor accepts, such as #RRGGBB, or it throws.
        if (data.bubbleTextColor!= null && !data.bubbleTextColor.equals("", true)) {
            rootView.findViewById<TLCTextViewNormal>(R.id.home_frag_reward_point_txt).setTextColor(Color.parseColor(data.bubbleTextColor))
            rootView.findViewById<TLCTextViewNormal>(R.id.home_frag_cash_balance_txt).setTextColor(Color.parseColor(data.bubbleTextColor))
        }

    }

    private fun getSocialConfigDataAPI(){
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_SOCIAL_CONFIGURATION, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val responseModel: TLCSocialConfigResponseModel = Gson().fromJson(response, TLCSocialConfigResponseModel::class.java)
                setSocialIcons(responseModel.data)
                // Stored as an object under SOCIAL_ICON_SETUP so the configuration can be read
                // back from preferences later.
                PrefHelper.setPreferenceObject(mActivity, responseModel.data, PreferenceConnnector.SOCIAL_ICON_SETUP)
                // Points are requested only after the social configuration has been parsed and
                // saved.
                getPointsAPI()
            }
        })
    }

    private fun setSocialIcons(data: SocialConfigData) {
    }

    private fun getPointsAPI(){
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val responseModel: TLCGetPointsResponse = Gson().fromJson(response, TLCGetPointsResponse::class.java)
                setUpPoints(responseModel.data)
            }
        })
    }

    private fun setUpPoints(resposeData: TLCGetPontsData) {
        // The server may omit the country; GBP and UK are used in its place.
        Constants.tlcCurrencyCode = if(resposeData.country == null)"GBP" else resposeData.country!!
        // Both values come from the same country field, so when it is present the currency code
        // and the country name are the same string.
        Constants.tlcCountryName = if(resposeData.country == null)"UK" else resposeData.country!!
        // For example, totalPoints 250 with currencyValue 100 gives 2.5, which setDecimalFormat
        // formats after the currency from getCurrency; currencyValue goes through toInt before the
        // division.
        rootView.findViewById<TLCTextViewNormal>(R.id.home_frag_reward_point_txt).text = resposeData.totalPoints
        // Cash balance is the points total divided by the points per currency unit
        rootView.findViewById<TLCTextViewNormal>(R.id.home_frag_cash_balance_txt).text=Constants.getCurrency()+
                ""+Constants.setDecimalFormat(resposeData.totalPoints.toDouble()/resposeData.currencyValue.toInt().toDouble())
        // The bell is in the activity's layout, not this fragment's, so it is found through
        // mActivity; a count of 0 or less hides it.
        if (resposeData.notificatoinCount > 0) {
            mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).visibility = View.VISIBLE
            mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).text = resposeData.notificatoinCount.toString()
        } else {
            mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).visibility = View.GONE
        }
        // Looked up through view with safe calls, so nothing happens if the fragment's view is
        // already gone.
        if (resposeData.enablePoint)
            view?.findViewById<TLCTextViewNormal>(R.id.home_reward_use_point_tv)?.visibility = View.VISIBLE
        else
            view?.findViewById<TLCTextViewNormal>(R.id.home_reward_use_point_tv)?.visibility = View.GONE

    }

    private fun showURLInWeb(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    /**
     * The colors come from the Constants theme getters as strings for Color.parseColor. The
     * welcome heading, the points and cash labels and the use-point link share the button title
     * color. The refresh container gets the burger menu background, and the scroll view gets the
     * screen background.
     */
    private fun setHomeFragmentTheme(){
        (requireView().findViewById(R.id.home_frag_welcome_heading) as TLCTextViewNormal).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        (requireView().findViewById(R.id.home_frag_reward_points_tv) as TLCTextViewNormal).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        (requireView().findViewById(R.id.home_frag_cash_balance_tv) as TLCTextViewNormal).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        (requireView().findViewById(R.id.home_reward_use_point_tv) as TLCTextViewNormal).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        rootView.findViewById<LinearLayout>(R.id.refresh_container).setBackgroundColor(Color.parseColor(Constants.ThemeBurgerMenuBackgroundColor(mActivity)))

        requireView().findViewById<ScrollView>(R.id.fragment_tlchome_sv).setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))

    }

    /**
     * Gives v a rounded outline: eight radii, an x and y pair for each of the four corners, all 10
     * px, and a 3 px stroke in borderColor.
     */
    fun customView( v: View,  backgroundColor: Int,  borderColor: Int) {

        v.background = GradientDrawable().apply {


            cornerRadii = floatArrayOf(10f,10f,10f,10f,10f,10f,10f,10f)

            setStroke(3, borderColor)
        }

    }


    /**
     * Takes no arguments, so the factory returns a plain instance with no arguments bundle set.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment TLCHomeFragment.
         */
        fun newInstance() =
            TLCHomeFragment()
    }
}
