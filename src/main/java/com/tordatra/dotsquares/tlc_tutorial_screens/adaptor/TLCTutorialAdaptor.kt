/*
 * Supplies ViewPager pages for the tutorial: each page inflates one card layout, fills its image,
 * heading and description from the IntroData at that position, and adds it to the pager container.
 * The inflated view itself serves as the page key, so isViewFromObject compares against it and
 * destroyItem removes that same view.
 */
package com.tordatra.dotsquares.tlc_tutorial_screens.adaptor

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.tlc_tutorial_screens.entity.IntroData

class TLCTutorialAdaptor(
    val mActivity: BaseActivity,
    val introList: ArrayList<IntroData>
): PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val inflater: LayoutInflater = LayoutInflater.from(mActivity)
        val inflatedView: View = inflater.inflate(R.layout.item_tutorial_layout, container, false)

        val tutorialImage = inflatedView.findViewById(R.id.item_tutorial_imageview) as ImageView
        val tutorialContainer = inflatedView.findViewById(R.id.item_tutorial_container) as LinearLayout
        val tutorialHeading = inflatedView.findViewById(R.id.item_tutorial_heading) as TextView
        val tutorialDescription = inflatedView.findViewById(R.id.item_tutorial_description) as TextView

        // The card takes 61% of the screen height
        tutorialContainer.requestLayout()
        // Multiplying before dividing keeps integer precision: a height of 2000 gives 2000*61 =
        // 122000, then 1220, with any fraction truncated.
        tutorialContainer.layoutParams.height = Constants.getScreenHeight(mActivity) * 61/100

        // backgroundTintList exists only from API 21, so on older devices the card keeps its
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tutorialContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFBB66"))
        }

        tutorialImage.setImageResource(introList[position].image)
        tutorialHeading.text = introList[position].heading
        tutorialDescription.text = introList[position].description
        // Index 0 inserts the page ahead of existing children; the pager places pages by position,
        // not by child order.
        container.addView(inflatedView, 0)

        return inflatedView

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return introList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
