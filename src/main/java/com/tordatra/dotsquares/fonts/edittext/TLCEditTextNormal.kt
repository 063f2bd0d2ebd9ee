/*
 * EditText that sets the app's selected font at construction. Each of the three constructors runs
 * init, which looks up the stored font name through Constants.GetAppFontData and loads the
 * matching asset.
 */
package com.tordatra.dotsquares.fonts.edittext

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.EditText

import com.tordatra.dotsquares.global_methodes.Constants

class TLCEditTextNormal : EditText {

    constructor(context: Context?) :super(context){
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs){
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init(){
        val font: String = Constants.GetAppFontData(getContext())
        // The chain checks the five known names in order and takes the first equal one. Unmatched
        // names use DEFAULT_FONT_PATH. No Typeface is shared between instances, so each field
        // reads its font asset again.
        val tf = if (font == Constants.MONTSERRAT) Typeface.createFromAsset(context.assets, Constants.MONTSERRAT_FONT_PATH)
        else if (font == Constants.DIDOT) Typeface.createFromAsset(context.assets, Constants.DIDOT_FONT_PATH)
        else if (font == Constants.GEORGIA) Typeface.createFromAsset(context.assets, Constants.GEORGIA_FONT_PATH)
        else if(font == Constants.AVENIR) Typeface.createFromAsset(context.assets, Constants.AVENIR_FONT_PATH)
        else if (font == Constants.GOTHAM_BOOK) Typeface.createFromAsset(context.assets, Constants.GOTHAM_FONT_BOOK_PATH)
        else Typeface.createFromAsset(context.assets, Constants.DEFAULT_FONT_PATH)
        super.setTypeface(tf)
    }
}
