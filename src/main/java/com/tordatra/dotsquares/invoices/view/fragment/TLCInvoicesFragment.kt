/*
 * Shows invoices fetched by an authorised GET call in a list, with a not-found text when the list
 * is empty. The header and bottom bar depend on one flag that newInstance passes and onCreate
 * reads. onViewCreated sets up the header and bottom bar, attaches the adaptor to the RecyclerView
 * and then starts the request. The request's callback parses the JSON with Gson and hands the data
 * to the adaptor.
 */
package com.tordatra.dotsquares.invoices.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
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
import com.tordatra.dotsquares.invoices.entity.TLCInvoicesResponseModel
import com.tordatra.dotsquares.invoices.view.adaptor.TLCInvoicesAdaptor

/**
 * A simple [Fragment] subclass.
 * Use the [TLCInvoicesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TLCInvoicesFragment : Fragment() {
    /**
     * Stays false when the fragment is built without arguments, which selects the side-menu
     * layout.
     */
    private var isFromTab: Boolean = false
    private lateinit var mActivity: BaseActivity
    private lateinit var mAdaptor : TLCInvoicesAdaptor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one written in newInstance, or the flag reads as false.
            isFromTab = it.getBoolean("BUNDLE_ISFROM_TAB" , false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_t_l_c_invoices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = (activity as BaseActivity)
        // From the tab, the home toggle header and bottom bar are shown; otherwise the side menu
        // header is used and the bottom bar is removed.
        if(isFromTab) {
            Constants.setHomeToggleHeader(mActivity)
            Constants.setHomeNavigationBottomBar(mActivity)
        }
        else {
            Constants.setSideMenuHeader(mActivity)
            Constants.removeHomeNavigationBottomBar(mActivity)
        }

        // The adaptor must exist before getInvoices runs, since the response callback writes to
        // it.
        mAdaptor = TLCInvoicesAdaptor(mActivity)
        requireView().findViewById<RecyclerView>(R.id.invoices_recycleview).apply {
            layoutManager = LinearLayoutManager(mActivity)
            setHasFixedSize(true)
            adapter = mAdaptor
        }
        // Runs on each view creation, so returning from the back stack fetches the list again.
        getInvoices()
    }

    private fun getInvoices() {
         API.callGetAPIWithAuthorization(
             mActivity, APIConstants.API_GET_USERPOINT_DATA ,
             object :setOnAPIResponse {
                 override fun onResponse(jsonResponse: String) {
                     // The screen may have been left before the answer came
                     if (view == null) return
                     val response= Gson().fromJson(jsonResponse, TLCInvoicesResponseModel::class.java)
                     requireView().findViewById<TLCTextViewNormal>(
                         R.id.tlc_invoice_not_found_tv).isVisible = response.data.size == 0
                     mAdaptor.addInvoicesData(response.data)
                 }
             }
         )
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isFromBottomTab whether the fragment is opened from the bottom tab bar
         * @return A new instance of fragment TLCInvoicesFragment.
         */
        @JvmStatic
        fun newInstance(isFromBottomTab :Boolean) =
            TLCInvoicesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("BUNDLE_ISFROM_TAB" , isFromBottomTab)
                }
            }
    }
}
