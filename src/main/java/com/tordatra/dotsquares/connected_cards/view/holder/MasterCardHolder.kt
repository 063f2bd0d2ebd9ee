/*
 * Binds one payment card row: it shows the card product and number, tints the text and delete
 * button with theme colours, and sends delete taps back to its adapter. View references are looked
 * up once at construction. Each later bind call fills the row and reapplies the colours.
 */
package com.tordatra.dotsquares.connected_cards.view.holder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.connected_cards.entity.PaymentCardData
import com.tordatra.dotsquares.connected_cards.view.adaptor.CardListAdapter
import com.tordatra.dotsquares.global_methodes.Constants

class MasterCardHolder(inflater: LayoutInflater, parent: ViewGroup, activity: BaseActivity, adapter : CardListAdapter)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.custom_list_card, parent, false)) {

    private var name: TextView? = null
    private var number: TextView? = null
    private var delete: ImageButton? = null
    private var mAdapter: CardListAdapter? = null
    private var mActivity: BaseActivity? = null

    init {

        name = itemView.findViewById(R.id.cardtype)
        number  = itemView.findViewById(R.id.cardnumber)
        delete  = itemView.findViewById(R.id.carddelete)
        mAdapter = adapter
        mActivity = activity

    }

    fun bind(item: PaymentCardData) {
        name?.text = item.bankCardProduct
        number?.text = item.bankCardNumber

        // The listener is replaced on every bind, so a recycled row reports the card it currently
        // shows rather than an earlier one.
        delete?.setOnClickListener {
            mAdapter?.OnDeleteIconClick(item)
        }

        setCardListItem()

    }

    fun setCardListItem(){
        // Color.parseColor throws IllegalArgumentException if a theme value is not a recognised
        // colour string. mActivity is always set in init, so the !! holds.
        name?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity!!)))
        number?.setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity!!)))
        delete?.setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(mActivity!!)))
        delete?.setColorFilter(Color.parseColor(Constants.ThemeTextColor(mActivity!!)))

    }
}
