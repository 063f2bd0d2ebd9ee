/*
 * WebView subclass that always asks the soft keyboard for a numeric layout with a Done action,
 * whichever web field has focus.
 */
package com.tordatra.dotsquares.transfer_points.utitlity

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

class MyWebView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // The WebView's own connection is replaced by a basic one created with fullEditor set to
        // false, since super is never called.
        val connection = BaseInputConnection(this, false)
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER

        return connection
    }
}
