// Stand-in for the PageIndicatorView library (not served by any registry): only the members this app calls.
package com.rd

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Draws one dot per page in a row and highlights the selected page. Bound to a ViewPager, it
 * takes the page count from the adapter and follows the current page.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * Radius, spacing and both colours are fixed here, and attrs go only to View, so piv_* XML
     * attributes such as piv_radius or piv_selectedColor have no effect in this stub, unlike the
     * PageIndicatorView library, which reads them. A page change here simply repaints the new dot,
     * where the library animates the move.
     */
    private val radius = 4 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedColor = Color.parseColor("#616161")
    private val unselectedColor = Color.parseColor("#BDBDBD")

    private var viewPager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null

    var count: Int = 0
        set(value) {
            field = maxOf(0, value)
            if (selection >= field) selection = maxOf(0, field - 1)
            requestLayout()
            invalidate()
        }

    var selection: Int = 0
        set(value) {
            field = value.coerceIn(0, maxOf(0, count - 1))
            invalidate()
        }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selection = position
        }
    }

    private val adapterChangeListener =
        ViewPager.OnAdapterChangeListener { _, _, newAdapter -> observeAdapter(newAdapter) }

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            syncWithPager()
        }
    }

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        observeAdapter(null)
        viewPager = pager
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener)
            pager.addOnAdapterChangeListener(adapterChangeListener)
            observeAdapter(pager.adapter)
        }
    }

    private fun observeAdapter(adapter: PagerAdapter?) {
        observedAdapter?.unregisterDataSetObserver(dataSetObserver)
        observedAdapter = adapter
        adapter?.registerDataSetObserver(dataSetObserver)
        syncWithPager()
    }

    private fun syncWithPager() {
        val pager = viewPager ?: return
        val adapter = pager.adapter ?: return
        count = adapter.count
        selection = pager.currentItem
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = if (count > 0) count * 2 * radius + (count - 1) * spacing else 0f
        val width = (dots + paddingLeft + paddingRight).toInt()
        val height = (2 * radius + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val dots = count * 2 * radius + (count - 1) * spacing
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        var cx = paddingLeft + (contentWidth - dots) / 2 + radius
        val cy = paddingTop + contentHeight / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(cx, cy, radius, paint)
            cx += 2 * radius + spacing
        }
    }
}
