// Stand-in for the AHBottomNavigation library (not served by any registry): only the members this app calls.
package com.aurelhubert.ahbottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A plain bottom tab bar: a horizontal row of equally wide tabs, each an icon above its title.
 * Tapping a tab or setting [currentItem] selects it through the tab-selected listener.
 */
class AHBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called when a tab is selected. wasSelected is true when the tab was already the current one.
     * Returning false keeps the previous tab selected.
     */
    fun interface OnTabSelectedListener {
        fun onTabSelected(position: Int, wasSelected: Boolean): Boolean
    }

    private val items = ArrayList<AHBottomNavigationItem>()
    private var selectedPosition = 0
    private var tabSelectedListener: OnTabSelectedListener? = null
    private var accentColor = Color.parseColor("#3F51B5")
    private var inactiveColor = Color.parseColor("#747474")
    private var titleTypeface: Typeface? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    fun addItem(item: AHBottomNavigationItem) {
        items.add(item)
        val position = items.size - 1
        addView(createTab(item, position), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        refreshTabs()
    }

    var currentItem: Int
        get() = selectedPosition
        @JvmName("setCurrentItemProperty")
        set(value) = setCurrentItem(value)

    fun setCurrentItem(position: Int) {
        selectTab(position)
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        tabSelectedListener = listener
    }

    fun setAccentColor(color: Int) {
        accentColor = color
        refreshTabs()
    }

    fun setInactiveColor(color: Int) {
        inactiveColor = color
        refreshTabs()
    }

    fun setDefaultBackgroundColor(color: Int) {
        setBackgroundColor(color)
    }

    fun setTitleTypeface(typeface: Typeface?) {
        titleTypeface = typeface
        refreshTabs()
    }

    private fun selectTab(position: Int) {
        if (position < 0 || position >= items.size) return
        val wasSelected = position == selectedPosition
        val accepted = tabSelectedListener?.onTabSelected(position, wasSelected) ?: true
        if (accepted && !wasSelected) {
            selectedPosition = position
            refreshTabs()
        }
    }

    private fun createTab(item: AHBottomNavigationItem, position: Int): LinearLayout {
        val density = resources.displayMetrics.density
        val tab = LinearLayout(context)
        tab.orientation = VERTICAL
        tab.gravity = Gravity.CENTER
        tab.isClickable = true
        tab.contentDescription = item.title
        val icon = ImageView(context)
        icon.setImageResource(item.drawableRes)
        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        val iconSize = (24 * density).toInt()
        tab.addView(icon, LayoutParams(iconSize, iconSize))
        val title = TextView(context)
        title.text = item.title
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        title.gravity = Gravity.CENTER
        title.maxLines = 1
        tab.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tab.setOnClickListener { selectTab(position) }
        return tab
    }

    private fun refreshTabs() {
        for (i in 0 until childCount) {
            val tab = getChildAt(i) as? LinearLayout ?: continue
            val color = if (i == selectedPosition) accentColor else inactiveColor
            tab.isSelected = i == selectedPosition
            (tab.getChildAt(0) as? ImageView)?.setColorFilter(color)
            (tab.getChildAt(1) as? TextView)?.let {
                it.setTextColor(color)
                if (titleTypeface != null) it.typeface = titleTypeface
            }
        }
    }
}
