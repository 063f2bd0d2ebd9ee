/*
 * Shows one statement entry as a row. Its views are looked up once from item_view_statement when
 * the holder is built. bind then writes the date, a Debit, Credit or N.A. label with matching
 * point and cash text, and the note. Any lookup that finds no view gives null, and writes to that
 * view are skipped.
 */
package com.tordatra.dotsquares.your_card.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.your_card.entity.ViewStatementData

/**
 * currencyValue is the divisor for the cash figure; at 0 the Double division gives Infinity, or
 * NaN for zero points, rather than throwing.
 */
class TLCViewStatementHolder(inflater: LayoutInflater, parent: ViewGroup, actiivty: BaseActivity, var currencyValue: Int) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_view_statement, parent, false)) {

    private val item_viewstatement_divider_img: ImageView? = itemView.findViewById(R.id.item_viewstatement_divider_img)
    private val item_statement_date_tv: TextView? = itemView.findViewById(R.id.item_statement_date_tv)
    private val item_statement_balance_tv: TextView? = itemView.findViewById(R.id.item_statement_balance_tv)
    private val item_statement_balancetype_tv: TextView? = itemView.findViewById(R.id.item_statement_balancetype_tv)
    private val item_statement_note_tv: TextView? = itemView.findViewById(R.id.item_statement_note_tv)

    var mActivity: BaseActivity = actiivty

    fun bind(itemData: ViewStatementData) {
        item_statement_date_tv?.text = getTextString(Constants.getDateFromPattern(itemData.createdDate))
        if (itemData.creditPoints.toDouble() == 0.0 && itemData.debitPoints.toDouble() != 0.0) {
            item_statement_balancetype_tv?.text = "Debit"
            setPointText(itemData.debitPoints)
        } else if (itemData.debitPoints.toDouble() == 0.0 && itemData.creditPoints.toDouble() != 0.0) {
            item_statement_balancetype_tv?.text = "Credit"
            setPointText(itemData.creditPoints)

        } else {
            item_statement_balancetype_tv?.text = "N.A."
            item_statement_balance_tv?.text = "N.A."
        }

        // A null or empty note shows as "-".
        item_statement_note_tv?.text = getTextString(itemData.note)
    }

    // Cash value is the point count divided by the portal's points per currency unit
    private fun setPointText(pointText: String) {
        // The division is in Double, so "40" at currencyValue 20 shows "Point : 40" and, on a
        // second line, "Cash : " plus currency plus "2.0".
        item_statement_balance_tv?.text = "Point : " + pointText  + "\nCash : " + Constants.getCurrency() + pointText.toDouble() / currencyValue
    }

    /**
     * Only null and the empty string map to "-"; whitespace such as " " is returned unchanged.
     */
    private fun getTextString(stringText: String?): String {
        return if (stringText != null && !stringText.equals("", true)) {
            stringText
        } else "-"
    }
}
