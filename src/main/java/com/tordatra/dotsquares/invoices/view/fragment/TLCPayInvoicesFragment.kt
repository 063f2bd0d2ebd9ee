/*
 * Lists invoices to pay for the logged-in email, fetched by a POST request each time the fragment
 * starts. onViewCreated attaches the adaptor to the RecyclerView before onStart triggers the call,
 * so the callback can fill it. The not-found text is shown when the server reports failure or
 * returns no invoices.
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
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.invoices.entity.TLCPayInvoiceRequest
import com.tordatra.dotsquares.invoices.entity.TLCPayInvoiceResponse
import com.tordatra.dotsquares.invoices.view.adaptor.TLCPayInvoicesAdaptor

class TLCPayInvoicesFragment : Fragment() {

    private lateinit var mActivity: BaseActivity
    private lateinit var mAdaptor : TLCPayInvoicesAdaptor

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_t_l_c_pay_invoices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActivity = (activity as BaseActivity)

        mAdaptor = TLCPayInvoicesAdaptor(mActivity)

        requireView().findViewById<RecyclerView>(R.id.pay_invoices_recycleview)?.apply {
            layoutManager = LinearLayoutManager(mActivity)
            setHasFixedSize(true)
            adapter = mAdaptor
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so mAdaptor is already set; it also runs on every return
        // to the screen, which fetches the list again.
        getPayInvoices()
    }

    private fun getPayInvoices() {
      API.callDspPostAPI(mActivity, APIConstants.API_DSP_PAY_INVOICES,
            TLCPayInvoiceRequest(PrefHelper.getLoginEmail(mActivity)), object : setOnAPIResponse {
                override fun onResponse(jsonResponse: String) {
                    // Parsing sits outside the try, so only failures in the view updates below
                    // reach the catch.
                    val response = Gson().fromJson(jsonResponse, TLCPayInvoiceResponse::class.java)
                    try {
                        if (response.Status) {
                            // requireView throws once the view is gone; that exception lands in
                            // the catch and is only printed.
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_pay_invoice_not_found_tv)?.isVisible = false
                            mAdaptor.addInvoices(response.response.invoiceData)
                            // Visible only for an empty invoice list, e.g. 0 items shows the text
                            // and 2 hides it.
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_pay_invoice_not_found_tv)?.isVisible = response.response.invoiceData.size<=0

                        } else {
                            // On a false status the adaptor keeps whatever list it showed before.
                            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_pay_invoice_not_found_tv)?.isVisible = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment TLCPayInvoicesFragment.
         */
        @JvmStatic
        fun newInstance() =
            TLCPayInvoicesFragment().apply {

            }
    }


}
