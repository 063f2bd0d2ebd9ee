/*
 * Runs an account-editing screen made of a paged view, a page indicator and a single button whose
 * label tracks the current page. On click, the button builds a TLCProfileData from the pages'
 * fields. Values the user did not change are filled in from the profile stored in preferences. The
 * request is then validated and either moves the pager to page 1 or is posted to the profile
 * update API. State shared with the pages lives in the static
 * TLCJoinUserAddressFragment.accountPostCode and TLCJoinUserInfoFragment.accountImgDestination;
 * the image reference is cleared on setup and after a successful save.
 */
package com.tordatra.dotsquares.account.view

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.rd.PageIndicatorView
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.account.entity.TLCGetProfileResponseModel
import com.tordatra.dotsquares.account.entity.TLCProfileData
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.custom_view.CustomViewPager
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.join.view.TLCJoinUserAddressFragment
import com.tordatra.dotsquares.join.view.TLCJoinUserInfoFragment
import com.tordatra.dotsquares.join.view.adaptor.TLCJoinAdaptor

class TLCAccountFragment : Fragment() {

    /**
     * Assigned in setAccouintFragment; every other method uses it, so none may run before that
     * call or the lateinit access throws.
     */
    lateinit var mActivity: BaseActivity
    /**
     * Holds the last position reported by onPageScrolled.
     */
    var selectedIndex: Int = 0

    companion object {

        @JvmStatic
        fun newInstance() = TLCAccountFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout inflated here is the root that every later requireView lookup searches, so
        // setup must wait until onViewCreated.
        return inflater.inflate(R.layout.fragment_tlcprofile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("account", "AccountFragmentCalled")
        setAccouintFragment()
    }

    fun setAccouintFragment() {
        mActivity = activity as BaseActivity
        // The request carries an image only when this file is non-null and exists, so clearing it
        // here keeps a previously picked image from being sent.
        TLCJoinUserInfoFragment.accountImgDestination = null
        Constants.setChangePasswordHeader(mActivity)
        Constants.removeHomeNavigationBottomBar(mActivity)
        setAccountFragmentTheme()
        val accountViewPager = requireView().findViewById<CustomViewPager>(R.id.tlc_account_viewpager)
        accountViewPager.setAdapter(TLCJoinAdaptor(mActivity.supportFragmentManager, mActivity, true))
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the fields and the button
        // stay reachable.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        requireView().findViewById<CustomViewPager>(R.id.tlc_account_viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                // Position is the leftmost page on screen, so while dragging from page 0 toward
                // page 1 it stays 0; it becomes 1 only once page 1 fills the view. The label set
                // here decides what the next click does.
                selectedIndex = position
                if (position == 0) {
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button).setText(getString(R.string.next))
                } else {
                    requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button).setText(getString(R.string.submit))

                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        val indicator = requireView().findViewById<PageIndicatorView>(R.id.tlc_account_indicator_view)
        // The indicator is bound to the same pager, so its dots follow the page changes driven by
        // the button.
        indicator.setViewPager(requireView().findViewById(R.id.tlc_account_viewpager))
        // On the first page the button moves on to the next page; on the last page it submits the profile.
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button).setOnClickListener() {
            hideKeyboard(mActivity)
            // The stored profile supplies the fields the pages do not edit; each !! below throws
            // if no profile was saved.
            val storedProfile =
                PrefHelper.getPreferenceObjectJson(mActivity, PreferenceConnnector.PREF_ACCOUNT_DATA, TLCProfileData::class.java)
            // A null or empty new postcode means the address page was not used, so the stored
            // postcode is kept; any other value replaces it.
            val postCode =
                if (TLCJoinUserAddressFragment.accountPostCode == null || TLCJoinUserAddressFragment.accountPostCode.equals("", true)) storedProfile!!.postCode
                else TLCJoinUserAddressFragment.accountPostCode
            // The choice tests the postcode, not the address field, so an edited address is sent
            // only when a new postcode is also set.
            val address =
                if (TLCJoinUserAddressFragment.accountPostCode == null || TLCJoinUserAddressFragment.accountPostCode.equals("", true)) storedProfile!!.address
                else requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et).text.toString().trim()

            // Page fields are looked up through this fragment's view, so the pager's pages must be
            // attached inside it. Texts are trimmed, the fifth argument is always empty, and the
            // image goes as Base64 text or an empty string when no file exists.
            val request = TLCProfileData(storedProfile!!.createdDate, requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv).text.toString().trim(), storedProfile.email, requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_first_name_et).text.toString().trim(), "",
                requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_surname_et).text.toString().trim(), requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_phone_et).text.toString().trim(), storedProfile.promotionalCode, requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_title_tv).text.toString().trim(), storedProfile.tokenId, storedProfile.userId, requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_company_et).text.toString().trim(), address, postCode, if (TLCJoinUserInfoFragment.accountImgDestination != null && TLCJoinUserInfoFragment.accountImgDestination!!.exists()) Constants.getBase64String(
                TLCJoinUserInfoFragment.accountImgDestination!!.absolutePath
            )
            else "")
            // Branching on the label rather than the pager position keeps the click in step with
            // what the user sees.
            if (requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button).text.toString() == getString(R.string.next)) {
                // Both steps run the same checks, so the user cannot leave page 0 with an invalid
                // title, name or phone.
                if (isValidAccountSaveRequest(request)) {
                    requireView().findViewById<CustomViewPager>(R.id.tlc_account_viewpager).setCurrentItem(1)
                }
            } else {
                if (isValidAccountSaveRequest(request)) {
                    saveProfileData(request)
                }
            }
        }
    }


    fun saveProfileData(request: TLCProfileData) {
        // Only onResponse is handled here.
        API.callPostAPIWithAuthorization(mActivity,
            APIConstants.API_UPDATE_USER_PROFILE,
            request,
            object : setOnAPIResponse {

                override fun onResponse(response: String) {
                    val getProfileResponseModel = Gson().fromJson(response, TLCGetProfileResponseModel::class.java)
                    // The user name is stored before the view check below, so preferences are
                    // updated even when the screen is already gone.
                    PrefHelper.setUserName(mActivity, getProfileResponseModel.data.firstName + " " + getProfileResponseModel.data.lastName)
                    // The screen may have been left before the answer came
                    if (view == null) return
                    mActivity.showToast(getString(R.string.profile_success))
                    // When the new postcode is null or empty, the field is first set from it and
                    // then overwritten with the postcode and address that were sent in the
                    // request.
                    mActivity.findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et).setText(TLCJoinUserAddressFragment.accountPostCode)
                    if (TLCJoinUserAddressFragment.accountPostCode == null || TLCJoinUserAddressFragment.accountPostCode.equals("", true)) {
                        mActivity.findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et).setText(request.postCode)
                        mActivity.findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et).setText(request.address)
                    }
                    // Cleared after success so a later save does not resend the same picture.
                    TLCJoinUserInfoFragment.accountImgDestination = null
                    // This lookup searches the activity's whole view tree, not just this fragment.
                    mActivity.findViewById<RecyclerView>(R.id.tlc_address_recycleview).visibility = View.GONE
                }

            })
    }

    /**
     * Checks run in order and only the first failure is reported, as a dialog, returning false;
     * each !! throws if the field is null.
     */
    fun isValidAccountSaveRequest(data: TLCProfileData): Boolean {
        return when {
            data.title!!.trim() == "" -> {
                // If the fragment is detached, no dialog appears but the result is still false.
                activity?.resources?.getString(R.string.empty_title_validation)?.let {
                    mActivity.showDialog(
                        it
                    )
                }
                false
            }

            data.firstName!!.trim() == "" -> {
                activity?.resources?.getString(R.string.empty_firstname_validation)?.let {
                    mActivity.showDialog(
                        it
                    )
                }
                false
            }

            data.lastName!!.trim() == "" -> {
                activity?.resources?.getString(R.string.empty_surname_validation)?.let {
                    mActivity.showDialog(
                        it
                    )
                }
                false
            }

            data.phone!!.trim() == "" -> {
                activity?.resources?.getString(R.string.empty_phone_number_validation)?.let {
                    mActivity.showDialog(
                        it
                    )
                }
                false
            }

            // The trimmed phone must be 6 to 11 characters long: "12345" (5) fails, and
            // "01234567890" (11) passes.
            data.phone!!.trim().length < 6 || data.phone.toString().trim().length > 11 -> {
                activity?.resources?.getString(
                    R.string.valid_phone_number_validation
                )
                    ?.let { mActivity.showDialog(it) }
                false
            }


            else -> true
        }
    }

    /**
     * Theme colours come from Constants as strings; Color.parseColor throws
     * IllegalArgumentException on any string it cannot parse, so a bad theme value stops setup.
     */
    fun setAccountFragmentTheme() {
        requireView().findViewById<TLCTextViewNormal>(R.id.account_header_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(mActivity)))
        requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button).setTextColor(Color.parseColor(Constants.ThemeButtonTitleColor(mActivity)))
        Constants.setViewBackgroudColor(
            v = requireView().findViewById<TLCButtonNormal>(R.id.tlc_account_save_button),
            backgroundColor = Color.parseColor(Constants.ThemeButtonBackgroundColor(mActivity))
        )
        requireView().findViewById<RelativeLayout>(R.id.fragment_tlcprofile_rl)
            .setBackgroundColor(Color.parseColor(Constants.ThemeBackgroundColor(mActivity)))
    }
}
