/*
 * Feeds a list of statement entries to a RecyclerView. Each row gets a TLCViewStatementHolder
 * built with the shared activity and currencyValue, and onBindViewHolder fills it from the entry
 * at that position.
 */
package com.tordatra.dotsquares.your_card.view.adaptor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.your_card.entity.ViewStatementData
import com.tordatra.dotsquares.your_card.view.holder.TLCViewStatementHolder

/**
 * statementList is read live by getItemCount and onBindViewHolder, so edits to it appear only
 * after the adapter is notified.
 */
class TLCViewStatementAdaptor(var activity: BaseActivity, var statementList: ArrayList<ViewStatementData>, var currencyValue: Int) : RecyclerView.Adapter<TLCViewStatementHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLCViewStatementHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TLCViewStatementHolder(inflater, parent, activity, currencyValue)
    }

    override fun getItemCount(): Int {
        return statementList.size
    }

    override fun onBindViewHolder(holder: TLCViewStatementHolder, position: Int) {
        holder.bind(statementList[position])
    }

    /**
     * Ids equal positions, so an entry's id changes when entries before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so holders are never recycled between rows and
     * onCreateViewHolder runs for each row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
