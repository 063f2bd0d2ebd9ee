/*
 * Builds one pager page per membership entry, showing the entry's image above its HTML description
 * rendered as styled text. The image height is set to 45 percent of the screen height. Each page's
 * inflated view is itself the key the pager uses to find, match and remove that page.
 */
package com.tordatra.dotsquares.membership.view.adaptor

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.membership.entity.TLCMembershipData
import java.util.ArrayList

class TLCMembershipAdaptor(
    var mActivity: BaseActivity,
    var mContentList: ArrayList<TLCMembershipData>
) : PagerAdapter() {
    override fun getCount(): Int {
        return mContentList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.item_membership_layout, container, false)
        val membershipImg: ImageView = view.findViewById(R.id.tlc_membership_img)
        val membershipContent: TextView = view.findViewById(R.id.tlc_membership_webview)
        membershipImg.requestLayout()
        // Integer math: on a 2000 px tall screen, 2000 * 45 / 100 = 900 px; multiplying first
        // keeps the percentage from truncating to zero.
        membershipImg.layoutParams.height = (Constants.getScreenHeight(mActivity) * 45) / 100
        Constants.loadImage(mActivity, mContentList[position].imageUrl, membershipImg)
        // If parsing the description fails, the error is logged and sent to Crashlytics, and the
        // page is still added with its image.
        try {
            // API 24 added the overload that takes a mode flag; older versions only have the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                membershipContent.text =
                    Html.fromHtml(
                        mContentList[position].description,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                membershipContent.text = Html.fromHtml(mContentList[position].description)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // PagerAdapter leaves adding the page to instantiateItem; the returned view is the object
        // later handed to destroyItem and isViewFromObject.
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Because the key is the page view itself, a plain equality check matches a page to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return  view == obj
    }
}
