/*
 * Shows a list of AddressModel items in a RecyclerView, drawing each row with TLCAddressHolder.
 * Row clicks come back through this adapter, either as a selection passed to the fragment or as a
 * new list passed to refreshData.
 */
package com.tordatra.dotsquares.join.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.join.entity.AddressModel
import com.tordatra.dotsquares.join.view.TLCJoinUserAddressFragment
import com.tordatra.dotsquares.join.view.holder.TLCAddressHolder

class TLCAddressAdaptor(var addressListing: ArrayList<AddressModel>, var mFragment: TLCJoinUserAddressFragment): RecyclerView.Adapter<TLCAddressHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCAddressHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        return TLCAddressHolder(inflater, parent, this)
    }

    override fun getItemCount(): Int {
        return addressListing.size
    }

    override fun onBindViewHolder(holder: TLCAddressHolder, position: Int) {
        val item = addressListing[position]
        holder.bind(item)
    }



    /**
     * The old list object is cleared in place before the reference is swapped, so any other holder
     * of that object sees it empty. notifyDataSetChanged then redraws every row from the new list.
     */
    fun refreshData(addressListing: ArrayList<AddressModel> )
    {
        this.addressListing.clear()
        this.addressListing = addressListing
        notifyDataSetChanged()
    }

    /**
     * Hands a chosen address up to the owning fragment.
     */
    fun onAddressItemClick(itemAddress: AddressModel)
    {
        mFragment.onAddressItemClick(itemAddress)
    }
}
