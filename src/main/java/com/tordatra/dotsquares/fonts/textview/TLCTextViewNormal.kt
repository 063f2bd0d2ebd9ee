/*
 * A TextView that, from every constructor, swaps in a typeface picked from the app's stored font
 * setting. init reads the font name through Constants.GetAppFontData, matches it to an asset path,
 * loads that font from assets and applies it.
 */
package com.tordatra.dotsquares.fonts.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import com.tordatra.dotsquares.global_methodes.Constants

class TLCTextViewNormal : TextView {

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * The stored name is compared against each known font constant in turn. Any value that matches
     * none of them falls back to DEFAULT_FONT_PATH. Each view instance loads its Typeface from
     * assets afresh.
     */
    fun init() {
        val fontname: String = Constants.GetAppFontData(context)
        val tf: Typeface = when {
            fontname == Constants.MONTSERRAT -> {
                Typeface.createFromAsset(context.assets, Constants.MONTSERRAT_FONT_PATH)
            }
            fontname == Constants.DIDOT -> {
                Typeface.createFromAsset(context.assets,Constants.DIDOT_FONT_PATH)
            }
            fontname == Constants.GEORGIA -> {
                Typeface.createFromAsset(context.assets,Constants.GEORGIA_FONT_PATH)
            }
            fontname == Constants.AVENIR -> {
                Typeface.createFromAsset(context.assets,Constants.AVENIR_FONT_PATH)
            }
            fontname == Constants.GOTHAM_BOOK -> {
                Typeface.createFromAsset(context.assets,Constants.GOTHAM_FONT_BOOK_PATH)
            }
            else -> {
                Typeface.createFromAsset(context.assets,Constants.DEFAULT_FONT_PATH)
            }
        }
        super.setTypeface(tf)
    }
}
