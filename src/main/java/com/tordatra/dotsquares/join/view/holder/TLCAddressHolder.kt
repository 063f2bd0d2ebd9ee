/*
 * Draws one address row and handles clicks on it. A row of type "Address" shows its text, and a
 * click selects it through the adapter. Any other row shows its description, and a click fetches
 * its child entries from the address API. Those child entries replace the adapter's list, so the
 * list drills down one level per click.
 */
package com.tordatra.dotsquares.join.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.join.entity.AddressModel
import com.tordatra.dotsquares.join.entity.TLCJoinAddressModel
import com.tordatra.dotsquares.join.view.adaptor.TLCAddressAdaptor

class TLCAddressHolder(inflater: LayoutInflater, parent: ViewGroup, adaptor: TLCAddressAdaptor) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_address_view, parent, false)) {

    private var mAddressText: TextView?
    private var mContext: Context? = parent.context
    private var mAdaptor: TLCAddressAdaptor? = adaptor

    init {
        mAddressText = itemView.findViewById(R.id.item_address_txt)

    }

    fun bind(itemAddress: AddressModel) {
        // The type check ignores case, so "address" or "ADDRESS" also counts as an address.
        if(itemAddress.type.equals("Address" , true))
        {
            mAddressText?.setText(itemAddress.text)
        }
        else
        {
            mAddressText?.setText(itemAddress.description)
        }

        // The listener is set again on every bind and captures the item being bound, so a recycled
        // holder acts on its latest item.
        mAddressText?.setOnClickListener {

            // Addresses are selected directly; other entries load their child addresses
            if(itemAddress.type.equals("Address" , true))
            {
                mAdaptor?.onAddressItemClick(itemAddress)
            }
            else
            {
                callCountryAddressAPI(itemAddress)
            }

        }


    }

    fun callCountryAddressAPI(itemAddress: AddressModel) {

        // mContext!! throws if the context is null. The request carries an empty string and the
        // clicked entry's id.
        API.callGetAddressApi(mContext!!, "", itemAddress.id, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The JSON response is parsed with Gson, and its items list becomes the adapter's
                // new data.
                val joinModel =
                    Gson().fromJson(response, TLCJoinAddressModel::class.java)
                mAdaptor?.refreshData(joinModel.items)

            }

        })
    }

}
