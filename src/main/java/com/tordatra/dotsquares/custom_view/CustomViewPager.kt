/*
 * ViewPager whose swiping can be switched off. While scrollEnable is false it neither intercepts
 * nor handles touches, so child views still receive them. Scrolling starts enabled.
 */
package com.tordatra.dotsquares.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    private var scrollEnable = true

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (!scrollEnable) {
            false
        } else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!scrollEnable) false else super.onInterceptTouchEvent(ev)
    }

    /**
     * Takes effect from the next touch event.
     */
    fun setScrollEnable(enable: Boolean) {
        this.scrollEnable = enable
    }

}
