/*
 * Shows a scrollable list of locations fetched from an authorized GET request, lets the user
 * narrow it through an autocomplete search box, and opens a map screen. Instances come from
 * newInstance, which stores a flag in the arguments; onCreate reads that flag back, and it picks
 * the header and is passed on to the map screen. onViewCreated styles the views and starts the
 * location request. Its response fills locationListData, draws the full list, starts the points
 * request and attaches the suggestions. Picking a suggestion narrows the list, and clearing the
 * text brings back every entry.
 */
package com.tordatra.dotsquares.locaion.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.base.replaceFragment
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.home.entity.TLCGetPointsResponse
import com.tordatra.dotsquares.locaion.entity.TLCGetLocationResponse
import com.tordatra.dotsquares.locaion.entity.TLCLocationData
import com.tordatra.dotsquares.locaion.view.adaptor.TLCLocationFragAdaptor
import kotlinx.android.synthetic.main.fragment_tlclocation.view.*

class TLCLocationFragment : Fragment() {
    private var isHomeBlock = false

    lateinit var mActivity: BaseActivity
    // Empty until the first location response arrives, and replaced as a whole by each later one;
    // while it is empty, setLocationDataList draws nothing.
    private var locationListData = ArrayList<TLCLocationData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs arguments to be set, as newInstance does, or the `!!` throws; a bundle that lacks
        // the key yields false.
        isHomeBlock = arguments?.getBoolean(BUNDLE_IS_HOME_BLOCK)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tlclocation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreate, so every method below that uses mActivity must run
        // after the view exists; the cast needs a BaseActivity host.
        mActivity = activity as BaseActivity

        requireView().tlc_location_map_img.setImageResource(R.drawable.location_map_icon)
        requireView().tlc_location_map_img?.setColorFilter(Color.parseColor(Constants.GetLocationBuubleBGColor(mActivity)))
        requireView().fragment_tlclocation_rl.setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
        requireView().tlc_search_entry_et.typeface = Constants.getTypeFaceTheme(mActivity)
        if (isHomeBlock) {
            Constants.setHomeBackHeader(mActivity)
        } else {
            Constants.setSideMenuHeader(mActivity)
        }

        Constants.removeHomeNavigationBottomBar(mActivity)

        // Runs on each view creation, so coming back to this screen fetches the list again.
        getLocationListingAPI()

        requireView().tlc_search_close_img.setOnClickListener {
            // setText("") also fires the text watcher's empty branch, which calls
            // setSearchEditBox(false) before the explicit call below.
            requireView().tlc_search_entry_et.setText("")
            setSearchEditBox(false)
        }
        // The chosen suggestion's text becomes the filter, so only entries whose name equals it
        // exactly stay listed.
        requireView().tlc_search_entry_et.setOnItemClickListener { adapterView, _, position, _ -> setLocationDataList(adapterView.getItemAtPosition(position).toString()) }
        requireView().tlc_search_entry_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables the box, and an empty one resets it, which also
                // restores the full list.
                if (charSequence?.isEmpty() == true) {
                    setSearchEditBox(false)
                } else {
                    setSearchEditBox(true)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        requireView().tlc_location_map_img.setOnClickListener {
            replaceFragment(mActivity, TLCLocationMapFrag.newInstance(isHomeBlock), R.id.tlc_home_container)
        }
    }

    // Enabling shows the close icon and focuses the box; disabling hides the keyboard and redraws
    // every location.
    fun setSearchEditBox(isEnable: Boolean) {
        if (isEnable) {
            requireView().tlc_search_entry_et.isCursorVisible = true
            requireView().tlc_search_entry_et.requestFocus()
            requireView().tlc_search_close_img.visibility = View.VISIBLE
            requireView().tlc_search_entry_et.requestFocus()
        } else {
            requireView().tlc_search_entry_et.clearFocus()
            requireView().tlc_search_entry_et.isCursorVisible = false
            requireView().tlc_search_close_img.visibility = View.GONE
            mActivity.hideKeyboard()
            setLocationDataList("")
        }
    }

    fun getLocationListingAPI() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_LOCATION_DATA, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                // Replaces the stored list with the response's data field; the full list is drawn
                // next.
                val locationResponse = Gson().fromJson(response, TLCGetLocationResponse::class.java)
                locationListData = locationResponse.data
                setLocationDataList("")
                // The points request starts only after a location response arrives, so the badge
                // and currency depend on it.
                getPointsAPI()
                // With no locations, no suggestions adapter is attached and typing shows nothing.
                if (getLocationString().isNotEmpty()) {
                    // A threshold of 1 makes suggestions appear after the first typed character.
                    requireView().tlc_search_entry_et.threshold = 1 //will start working from first character
                    requireView().tlc_search_entry_et.setAdapter(ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, getLocationString())) //setting the adapter data into the AutoCompleteTextView
                }

            }
        })
    }

    // An empty itemStr shows the stored list itself. Any other value keeps only entries whose
    // locationName equals it with case counted: "Leeds" keeps "Leeds" but not "leeds". A new
    // layout manager and adapter are built on every call.
    fun setLocationDataList(itemStr: String) {
        if (locationListData != null && locationListData.size > 0) {
            var shownListData = ArrayList<TLCLocationData>()
            if (itemStr.equals("", ignoreCase = true)) {
                shownListData = locationListData
            } else {
                for (i in locationListData.indices) {
                    if (locationListData[i].locationName.equals(itemStr)) {
                        shownListData.add(locationListData[i])
                    }
                }
                mActivity.hideKeyboard()
            }

            requireView().tlc_location_recycle_view.layoutManager = LinearLayoutManager(activity as BaseActivity)
            requireView().tlc_location_recycle_view.adapter = TLCLocationFragAdaptor(activity as BaseActivity, shownListData)
        }
    }

    // Builds one name per stored location, in list order, to feed the autocomplete adapter.
    fun getLocationString(): Array<String> {
        val listLoc = Array(locationListData.size) {
            i ->  locationListData[i].locationName
        }
        Log.e("TLC", listLoc.toString())
        return listLoc
    }

    fun getPointsAPI() {
        API.callGetAPIWithAuthorization(mActivity, APIConstants.API_GET_POINTS, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                val pointsResponse = Gson().fromJson(response, TLCGetPointsResponse::class.java)
                val country = pointsResponse.data.country
                // A null country falls back to "GBP", and the result is kept in the shared
                // Constants for other screens.
                Constants.tlcCurrencyCode = country ?: "GBP"

                // A positive count is shown on the badge; zero hides it.
                if (pointsResponse.data.notificatoinCount > 0) {
                    mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).text = pointsResponse.data.notificatoinCount.toString()
                    mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).visibility = View.VISIBLE
                } else {
                    mActivity.findViewById<TLCTextViewNormal>(R.id.tlc_home_noti_bell_tv).visibility = View.GONE
                }

            }

        })
    }

    companion object {
        private const val BUNDLE_IS_HOME_BLOCK = "BUNDLE_IS_HOME_BLOCK"

        @JvmStatic
        fun newInstance(isHomeBlock: Boolean) = TLCLocationFragment().apply {
            arguments = Bundle().apply {
                putBoolean(BUNDLE_IS_HOME_BLOCK, isHomeBlock)
            }
        }
    }
}
