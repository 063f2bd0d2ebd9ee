/*
 * Collects a user's address, postcode and date of birth, either while joining or while editing an
 * account. The mode comes from the "bundle_isAccountScreen" argument that newInstance puts in.
 * Typing a postcode calls the address-lookup API, and its items fill a RecyclerView through
 * TLCAddressAdaptor. The adaptor calls onAddressItemClick, which writes the formatted address and
 * postcode back and keeps the postcode in the shared companion field. In account mode the
 * join-only controls are hidden, text colours are themed, and saved profile data fills the fields
 * the first time the page becomes visible.
 */
package com.tordatra.dotsquares.join.view

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.account.entity.TLCProfileData
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.fonts.edittext.TLCEditTextNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.join.entity.AddressModel
import com.tordatra.dotsquares.join.entity.TLCJoinAddressModel
import com.tordatra.dotsquares.join.view.adaptor.TLCAddressAdaptor
import java.util.Calendar
import java.util.TimeZone

/**
 * A simple [Fragment] subclass.
 * Use the [TLCJoinUserAddressFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class TLCJoinUserAddressFragment : Fragment() {

    /**
     * Read once in onCreate from the fragment arguments, and false when there are none.
     */
    var isAccountScreen = false
    /**
     * Set in onViewCreated, so any code that runs before it, including setUserVisibleHint, must
     * not touch it first.
     */
    lateinit var mActivity : BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isAccountScreen = it.getBoolean("bundle_isAccountScreen")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tlcjoin_user_address, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The static flag on TLCJoinUserInfoFragment makes the prefill run only the first time
            // the page becomes visible, so later returns to the page keep what the user has
            // edited.
            if (!TLCJoinUserInfoFragment.isAddressVisible) {
                TLCJoinUserInfoFragment.isAddressVisible = isVisibleToUser
                if(isAccountScreen) {
                    // The stored profile may be missing, so each field is set from a nullable
                    // value.
                    var accountDetail: TLCProfileData? = PrefHelper.getPreferenceObjectJson(
                        mActivity,
                        PreferenceConnnector.PREF_ACCOUNT_DATA,
                        TLCProfileData::class.java
                    )
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et)
                        .setText(accountDetail?.address)
                    requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv)
                        .setText(accountDetail?.dateOfBirth)
                    requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et)
                        .setText(accountDetail?.postCode)
                    // Putting the postcode text in through setText fires the postcode watcher,
                    // which may show the suggestion list, so the list is hidden again afterwards.
                    requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).visibility = View.GONE
                }
            }
        }
        Log.e("visibleU", "isVisible :-  ${isVisibleToUser}")
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a BaseActivity, or this cast throws.
        mActivity = activity as BaseActivity
        if (isAccountScreen) {
            setUpAccountScreen()
        } else {
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_promocode_et).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.tlc_join_term_condition_rl).visibility =
                View.VISIBLE
        }
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv).setOnClickListener {
            showDatePicker()
        }

        // The span runs from 41 to 21 characters before the end of the string. For a 100-character
        // string it covers indexes 59 to 79, so the text must be at least 41 characters long.
        var spannableString = SpannableString(getString(R.string.tlc_term_text))
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity?.startActivity(Intent(activity, TLCWebViewController::class.java))
            }

        }, getString(R.string.tlc_term_text).length - 41, getString(R.string.tlc_term_text).length - 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_term_condition_tv).text =
            spannableString
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_term_condition_tv).setMovementMethod(
            LinkMovementMethod.getInstance()
        );

        try{
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    Log.e("post", "   ${s.toString()}   userVisibleHint :-   ${userVisibleHint}")
                    // Text changes only start a lookup while the fragment is marked visible to the
                    // user; edits at any other time are ignored.
                    if(userVisibleHint) {
                        // A blank postcode hides the suggestions, clears the address and resets
                        // the shared postcode instead of calling the API.
                        if (!s.toString().trim().equals("", true)) {
                            requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).visibility =
                                View.VISIBLE
                            // Each non-blank keystroke starts its own request with the whole
                            // current text.
                            callAddressAPI(
                                s.toString()
                            )
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).visibility =
                                View.GONE
                            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et)
                                .setText("")
                            accountPostCode = ""
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }catch (e:Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }


        requireView().findViewById<LinearLayout>(R.id.join_what_is_loyalty_tv).setOnClickListener{
            mActivity.startActivity(Intent(mActivity,TLCWebViewController::class.java).putExtra("TLC_BUNDLE_WEB_URL",Constants.LOYLATY_CONNECT_TERM_URL))
        }
    }

    /**
     * Hides the promo code, terms, loyalty-connect and loyalty-info views, which only matter when
     * joining, and then applies the account text colours.
     */
    fun setUpAccountScreen() {
        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_promocode_et).visibility =
            View.GONE
        requireView().findViewById<RelativeLayout>(R.id.tlc_join_term_condition_rl).visibility =
            View.GONE
        requireView().findViewById<RelativeLayout>(R.id.tlc_join_loyalty_connect).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.join_what_is_loyalty_tv).visibility =
            View.GONE
        seAccountViewTheme()
    }

    fun showGenderPopup() {

    }

    // Formats the picked date as dd/MM/yyyy
    private val datePickerListener =
        DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
            var date = if (dayOfMonth > 9) "$dayOfMonth" else "0${dayOfMonth}"
            // DatePickerDialog reports months from 0, hence the +1. For example, day 5, month 2,
            // year 2000 gives "05/03/2000".
            date = date + "/${if ((month + 1) > 9) "${month + 1}" else "0${month + 1}"}"
            date = date + "/${Integer.toString(year)}"
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv).setText(date)
        }

    fun showDatePicker() {
        // The dialog opens on today's month and day, 18 years back.
        val cal: Calendar = Calendar.getInstance(TimeZone.getDefault())
        Log.e("date", "YEAR :- " + System.currentTimeMillis());
        // date picker dialog
        var mDatePicker = DatePickerDialog(
            mActivity, R.style.datepicker, datePickerListener, cal.get(Calendar.YEAR) - (18),
            cal.get(Calendar.MONTH), cal.get(Calendar.DATE)
        )
        // Not cancelable, so the dialog can only be closed through its own buttons.
        mDatePicker.setCancelable(false)
        // latest selectable birth date lies roughly 18 years in the past
        mDatePicker.datePicker.maxDate = System.currentTimeMillis() - 568024668000L
        mDatePicker.show()
    }

    fun callAddressAPI(text: String) {
        API.callGetAddressApi(requireContext(), text, "", object : setOnAPIResponse {
            override fun onResponse(response: String) {
                // The screen may have been left before the answer came
                if (view == null) return
                // Gson maps the raw response onto TLCJoinAddressModel. An empty item list clears
                // the adapter, so suggestions from an earlier postcode are not left on screen.
                val model = Gson().fromJson(response, TLCJoinAddressModel::class.java)

                if (model.items.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).apply {
                        // A new layout manager and adaptor are made for each response, and each
                        // one replaces what the list showed before.
                        layoutManager = LinearLayoutManager(activity)
                        adapter =
                            TLCAddressAdaptor(model.items, this@TLCJoinUserAddressFragment)
                    }
                } else {
                    requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).adapter =
                        null
                }
            }
        })
    }

    fun onAddressItemClick(itemAddress: AddressModel) {
        // Stored in the companion so it is still there after this instance is gone.
        accountPostCode = getPostCode(itemAddress.description)

        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et).setText(
            getAddress_String(itemAddress.text, itemAddress.description)
        )
        // setText fires the postcode watcher at once, which shows the list and starts a new
        // lookup. That is why the adapter is cleared and the list hidden only after this line.
        requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et)
            .setText(getPostCode(itemAddress.description))
        requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview)?.adapter = null
        requireView().findViewById<RecyclerView>(R.id.tlc_address_recycleview).visibility =
            View.GONE
    }

    /**
     * Returns the text after the last comma, trimmed; with no comma the whole string comes back.
     * For example, "Leeds, LS1 4AP" gives "LS1 4AP".
     */
    fun getPostCode(des: String): String {
        val parts = des.split(",")
        return parts[parts.size - 1].trim()
    }

    /**
     * Puts each comma-separated part of the text and then of the description on its own line,
     * trimmed of spaces and control characters, and adds "UNITED KINGDOM" at the end. For example,
     * "1 High St, Flat 2" and "Leeds, LS1 4AP" become "1 High St\nFlat 2\nLeeds\nLS1 4AP\nUNITED
     * KINGDOM".
     */
    fun getAddress_String(text: String, des: String): String {
        var formatedAddress = ""
        val textParts = text.split(",")
        val description = des.split(",")
        for (part in textParts) {
            formatedAddress = "${formatedAddress}${part.trim { it <= ' ' }}\n"
        }
        for (part in description) {
            formatedAddress = "${formatedAddress}${part.trim { it <= ' ' }}\n"
        }
        return formatedAddress + "UNITED KINGDOM"
    }

    /**
     * Color.parseColor throws on text it cannot parse, so the try block catches that and records
     * it to Crashlytics instead of crashing.
     */
    fun seAccountViewTheme() {
        try {
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_postcode_et).setTextColor(
                Color.parseColor(
                    Constants.ThemeEditTextColor(mActivity)
                )
            )
            requireView().findViewById<TLCEditTextNormal>(R.id.tlc_join_address_et).setTextColor(
                Color.parseColor(
                    Constants.ThemeEditTextColor(mActivity)
                )
            )
            requireView().findViewById<TLCTextViewNormal>(R.id.tlc_join_dob_tv).setTextColor(
                Color.parseColor(
                    Constants.ThemeEditTextColor(mActivity)
                )
            )
        }catch (ext:Exception){
            ext.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ext)
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance shares one value. It is cleared when the
         * postcode is blanked and set when an address is picked.
         */
        var accountPostCode = ""
        @JvmStatic
        fun newInstance(
            isAccountScreen: Boolean
        ) = TLCJoinUserAddressFragment().apply {
            arguments = Bundle().apply {
                putBoolean("bundle_isAccountScreen", isAccountScreen)
            }
        }
    }
}
