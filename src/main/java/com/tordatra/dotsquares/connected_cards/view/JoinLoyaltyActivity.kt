/*
 * Lets a signed-in user either join the loyalty programme or update their member profile, choosing
 * the mode from the optional "screenType" intent extra. onCreate loads the stored sign-in data
 * into loginResponse and writes the mode onto the main button's label. The click handler and the
 * headline setup then both read that label back to pick a path. In join mode, JoinLoyaltyAPI posts
 * the form to the member service and, on success, addToCIMemberId registers the new ids with the
 * app's own backend before moving on to AddNewCardActivity. In update mode, getCardListAPI
 * pre-fills the form from a GET and updateMemberOnMaster sends the edits with a PUT.
 */
package com.tordatra.dotsquares.connected_cards.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.PopupMenu

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TLCWebViewController
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAPIConstants
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardApiInterface
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAuthHeader
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardService
import com.tordatra.dotsquares.connected_cards.entity.AddCardMemberResponse
import com.tordatra.dotsquares.connected_cards.entity.CIGetPayCardResponseModel
import com.tordatra.dotsquares.connected_cards.entity.MasterCardErrorResponseModel
import com.tordatra.dotsquares.connected_cards.entity.UpdateMemberIdRequest
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData


import kotlinx.android.synthetic.main.activity_join_loyalty.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

class JoinLoyaltyActivity : BaseActivity() {
    /**
     * Filled from preferences in onCreate. Several paths dereference it with !!, so they need a
     * stored sign-in to exist: pre-fill in join mode, join success and addToCIMemberId.
     */
    var loginResponse: TLCSignInData? = null
    /**
     * Points at this activity and is assigned first in onCreate. It must be set before the theme,
     * popup, preference and intent code use it as their Context, or a lateinit access exception is
     * thrown.
     */
    lateinit var activity : BaseActivity;

    /**
     * Defaults to "Join". Any other value, compared case-insensitively after trimming, puts the
     * screen in update mode.
     */
    private var screenType : String = "Join"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_loyalty)
        activity = this
        setJoinLoyaltyActivityTheme()

        loginResponse = PrefHelper.getPreferenceObjectJson(
                this,
                PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java
        )

        if(intent.hasExtra("screenType")){
            // An extra that is present but null becomes "", which is not "Join", so the screen
            // runs in update mode.
            screenType = intent.getStringExtra("screenType") ?: ""
        }

        // The button label is the mode flag: both the click handler and the headline choice below
        // read this text back instead of screenType.
        findViewById<TLCTextViewNormal>(R.id.master_card_join_next).text = screenType

        findViewById<TLCTextViewNormal>(R.id.master_card_join_next).setOnClickListener {
            var str: String = master_card_join_next.getText().toString()
            var startIndex = 0
            // For an empty label endIndex starts at -1, the loop is skipped and the substring is
            // "".
            var endIndex = str.length - 1

            // Remove leading and trailing whitespace
            var startedTrimming = false
            // Advances startIndex past characters <= ' ' (spaces and control characters), then
            // walks endIndex back the same way. Example: "  Join " moves startIndex to 2, then
            // endIndex from 6 to 5 ('n'), giving subSequence(2, 6) = "Join". An all-whitespace
            // label ends with startIndex past endIndex and yields "".
            while (startIndex <= endIndex) {
                val c: Char = str[if (!startedTrimming) startIndex else endIndex]
                if (c <= ' ') {
                    if (!startedTrimming)
                        ++startIndex
                    else
                        --endIndex
                } else if (!startedTrimming) {
                    startedTrimming = true
                } else {
                    break
                }
            }

            // Extract trimmed substring for comparision
            str = str.subSequence(startIndex, endIndex + 1).toString()

            // The comparison ignores case, so "JOIN" also joins. The field values are read at
            // click time, so edits made after pre-fill are sent.
            if (str.equals("Join", true)){
                JoinLoyaltyAPI(
                        master_card_join_title.text.toString(),
                        master_card_join_fname.text.toString(),
                        master_card_join_lname.text.toString(),
                        master_card_join_phone.text.toString())
            }else {
                updateMemberOnMaster(
                        master_card_join_title.text.toString(),
                        master_card_join_fname.text.toString(),
                        master_card_join_lname.text.toString(),
                        master_card_join_phone.text.toString()
                )
            }
        }


            // Applies the same trim-and-compare rule, so the headline and the data source agree
            // with the click handler. Join mode pre-fills at once from the stored sign-in; update
            // mode waits for the server profile.
            if(master_card_join_next.getText().toString().trim { it <= ' ' }.equals("Join", true)){
                textheadmain.text = getString(R.string.join_headline)
                setPrefrenceDataOnFields(null)
            }else {
                textheadmain.text = getString(R.string.update_headline)
                getCardListAPI()
            }


        // Opens the terms page in the in-app web view, passing the URL under the
        // "TLC_BUNDLE_WEB_URL" key.
        loyalty_what_is_loyalty_tv.setOnClickListener {
            startActivity(Intent(this, TLCWebViewController::class.java).putExtra(
                    "TLC_BUNDLE_WEB_URL", Constants.LOYLATY_CONNECT_TERM_URL))
        }


        // Routes through the overridden onBackPressed, so the header arrow also ends on
        // CardListActivity.
        master_card_header_back_img.setOnClickListener {
            onBackPressed()

        }

        // The title is picked from a fixed menu instead of being typed.
        master_card_join_title.setOnClickListener {
            showTitlePopup()
        }


    }

    /**
     * Anchors a popup under the title field and inflates title_menu_popup into it. The chosen
     * item's title is copied into the field, and returning true marks the click as handled.
     */
    fun showTitlePopup() {

        val popup = PopupMenu(activity, master_card_join_title)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.title_menu_popup, popup.menu)

        popup.setOnMenuItemClickListener { item ->
            master_card_join_title.text = item?.title.toString()
            true
        }
        popup.show()

    }



    /**
     * A null argument means join mode, so the fields come from the stored sign-in. Otherwise they
     * come from the server profile, whose phone field is mobilePhoneNumber.
     */
    private fun setPrefrenceDataOnFields(profileData: CIGetPayCardResponseModel?) {
        if(profileData == null){
            master_card_join_title.text = loginResponse!!.title
            master_card_join_fname.setText(loginResponse!!.firstName)
            master_card_join_lname.setText(loginResponse!!.lastName)
            master_card_join_phone.setText(loginResponse!!.phone)
        }else {
            master_card_join_title.text = profileData.title
            master_card_join_fname.setText(profileData.firstName)
            master_card_join_lname.setText(profileData.lastName)
            master_card_join_phone.setText(profileData.mobilePhoneNumber)
        }
    }


    /**
     * Fetches the member profile for update mode and hands it to setPrefrenceDataOnFields on the
     * main thread through Retrofit's callback.
     */
    private fun getCardListAPI() {
        showProgress()
        // A null loyaltyMemberId is concatenated as the text "null", so the request still goes out
        // with that path.
        var url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId
        // Builds the auth header for exactly this URL and method with no body. The !! throws
        // before any request if no header is produced, and that happens outside the try blocks.
        val AuthHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.GET,null)!!
        Log.e("AppDev", "url: $url")

        val call  = MasterCardService().ApiCall().create<MasterCardApiInterface>(MasterCardApiInterface::class.java).getAPI(url, AuthHeader, MasterCardAPIConstants.X_Merchant_Key_Header)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    hideProgress()
                    Log.e("AppDev", "code: ${response.code()}")
                    if(response.message() != null)
                        Log.e("AppDev", "message: ${response.message()}")

                    // Only a 200 with a body counts as success. The JsonObject is turned back into
                    // text and parsed again by Gson into the profile model.
                    if (response.code() == 200 && response.body() != null) {
                        //success case
                        Log.e("AppDev", "Response: ${response.body().toString()}")

                        var cardResponse : CIGetPayCardResponseModel = Gson().fromJson(response.body().toString(), CIGetPayCardResponseModel::class.java)
                        setPrefrenceDataOnFields(cardResponse)

                    } else {
                        //error case
                        if(response.errorBody() != null){
                            // Uses the same Retrofit instance's converter so the error body is
                            // parsed with the service's configured converter.
                            val converter: Converter<ResponseBody, MasterCardErrorResponseModel> =
                                    MasterCardService().ApiCall()
                                        .responseBodyConverter(MasterCardErrorResponseModel::class.java, arrayOfNulls<Annotation>(0))
                            try {
                                // Shows only the first error's description. A failed conversion, a
                                // null result or an empty error list throws here, and it is caught
                                // and recorded without any dialog.
                                val error  = converter.convert(response.errorBody()!!)!!
                                Log.e("AppDev", "errorBody: ${error.errors.error[0].description}")
                                showDialog(error.errors.error[0].description, getString(R.string.error))
                            } catch (e1 : Exception) {
                                e1.printStackTrace()
                                FirebaseCrashlytics.getInstance().recordException(e1)
                            }
                        }
                    }
                } catch (e : Exception) {
                    // Any other exception while handling the response is printed and sent to
                    // Crashlytics; the progress indicator has already been hidden.
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideProgress()
                // Transport failures show the throwable's message, but only while the activity is
                // not finishing, so no dialog is attached to a closing window.
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })

    }


    /**
     * Creates the loyalty membership from the four form values plus the signed-in userId and fixed
     * partner and type fields.
     */
    private fun JoinLoyaltyAPI(title: String, firstName: String, lastName: String, phone: String) {
        showProgress()
        val json = JsonObject()
        json.addProperty("title", title)
        json.addProperty("firstName", firstName)
        json.addProperty("lastName", lastName)
        json.addProperty("mobilePhoneNumber", phone)
        json.addProperty("partnerCode", "YOUR_PARTNER_CODE")
        json.addProperty("userId", loginResponse?.userId)
        json.addProperty("userType", "MERCHANT_LOYALTY_ID")
        Log.e("AppDev", "request: $json")


        // The header is computed over json.toString(), and the same json object is sent as the
        // body. Any property added after this line would make the two differ.
        val AuthHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, MasterCardAPIConstants.ADD_MEMBER_MASTER_CARD, MasterCardAPIConstants.POST, json.toString())!!

        val call  = MasterCardService().ApiCall().create<MasterCardApiInterface>(MasterCardApiInterface::class.java).postAPI(MasterCardAPIConstants.ADD_MEMBER_MASTER_CARD, AuthHeader, MasterCardAPIConstants.X_Merchant_Key_Header, json)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                hideProgress()
                try {
                    Log.e("AppDev", "code: ${response.code()}")
                    if(response.message() != null)
                        Log.e("AppDev", "message: ${response.message()}")

                    // Success needs status 201, the reason phrase "Created" (any case) and a body.
                    // Anything else goes to the error branch.
                    if (response.code() == 201 && response.message().equals("Created", true) && response.body() != null) {
                        //success case
                        Log.e("AppDev", "Response: ${response.body().toString()}")

                        var memberResponse : AddCardMemberResponse = Gson().fromJson(response.body().toString(), AddCardMemberResponse::class.java)
                            // Starts the backend call before the preferences are saved. Its reply
                            // arrives asynchronously, so the save below normally completes first.
                            addToCIMemberId(memberResponse.memberReferenceId, memberResponse.memberMerchantReferenceId)

                        // Stores a new sign-in record that copies every existing field but puts
                        // memberReferenceId and memberMerchantReferenceId in the seventh and
                        // eighth positions. The in-memory loginResponse is not replaced.
                        PrefHelper.setPreferenceObject(activity, TLCSignInData(loginResponse!!.expiration, loginResponse!!.firstName,
                            loginResponse!!.lastName, loginResponse!!.refToken, loginResponse!!.token, loginResponse!!.userId,
                            memberResponse.memberReferenceId, memberResponse.memberMerchantReferenceId, loginResponse!!.phone,
                            loginResponse!!.title, loginResponse!!.email),PreferenceConnnector.LOGIN_RESPONSE)

                    } else  {
                        //error case
                        if(response.errorBody() != null){
                            val converter: Converter<ResponseBody, MasterCardErrorResponseModel> =
                                    MasterCardService().ApiCall()
                                            .responseBodyConverter(MasterCardErrorResponseModel::class.java, arrayOfNulls<Annotation>(0))
                            try {
                                val error  = converter.convert(response.errorBody()!!)!!
                                Log.e("AppDev", "errorBody: ${error.errors.error[0].description}")
                                showDialog(error.errors.error[0].description, getString(R.string.error))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideProgress()
                t.printStackTrace()
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })
    }
    /**
     * Sends only the four profile fields, signed over the member URL, the PUT method and the exact
     * body text. The URL gets a "null" segment if loyaltyMemberId is null.
     */
    private fun updateMemberOnMaster(title: String, firstName: String, lastName: String, phone: String) {
        showProgress()
        val json = JsonObject()
        json.addProperty("title", title)
        json.addProperty("firstName", firstName)
        json.addProperty("lastName", lastName)
        json.addProperty("mobilePhoneNumber", phone)
        Log.e("AppDev", "request: $json")


        var url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId
        val AuthHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.PUT, json.toString())!!
        Log.e("AppDev", "url: $url")

        val call  = MasterCardService().ApiCall().create<MasterCardApiInterface>(MasterCardApiInterface::class.java).putAPI(url, AuthHeader, MasterCardAPIConstants.X_Merchant_Key_Header, json)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
               hideProgress()
                try {
                    Log.e("AppDev", "code: ${response.code()}")
                    if(response.message() != null)
                        Log.e("AppDev", "message: ${response.message()}")

                // A 204 carries no body, so nothing is parsed. The user gets a success dialog and
                // stays on this screen.
                if (response.code() == 204) {
                    //success case
                    showDialog("Profile Successfully Updated.", getString(R.string.success))
                } else {
                    //error case
                    if(response.errorBody() != null){
                        val converter: Converter<ResponseBody, MasterCardErrorResponseModel> =
                            MasterCardService().ApiCall()
                                .responseBodyConverter(MasterCardErrorResponseModel::class.java, arrayOfNulls<Annotation>(0))
                        try {
                            val error  = converter.convert(response.errorBody()!!)!!
                            Log.e("AppDev", "errorBody: ${error.errors.error[0].description}")
                            showDialog(error.errors.error[0].description, getString(R.string.error))
                        } catch (e1 : Exception) {
                            e1.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e1)
                        }
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideProgress()
                t.printStackTrace()
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })
    }

    /**
     * Reads the promo code when the join succeeds, not when the button was tapped, and posts it
     * with both member ids and userId to the app's backend.
     */
    private fun addToCIMemberId(memberReferenceId: String, memberMerchantRefrenceId: String) {
        var promoCode = master_card_join_promo_code.text.toString()
        var request = UpdateMemberIdRequest(promoCode, memberReferenceId,memberMerchantRefrenceId, loginResponse!!.userId)
        API.callPostAPIWithoutAuthorization(activity,APIConstants.API_UPDATE_LOYALTY_MEMBER, request, object : setOnAPIResponse{
            // Any reply that reaches onResponse moves on; the response text is never inspected.
            override fun onResponse(response: String) {
                if(memberReferenceId != null){
                    // The flag is forwarded as true whenever the incoming intent merely has the
                    // "joinCardFirst" key, whatever its value.
                    if(intent.hasExtra("joinCardFirst")){
                        startActivity(Intent(activity,AddNewCardActivity::class.java).putExtra("joinCardFirst", true))
                    }else
                        startActivity(Intent(activity,AddNewCardActivity::class.java))

                    // Finishing here keeps back navigation from returning to the join form after
                    // the membership exists.
                    finish()
                }
            }
        })
    }


    /**
     * Needs the layout already inflated and activity assigned, which is why onCreate calls it
     * right after both. Color.parseColor throws IllegalArgumentException for any theme string it
     * cannot parse.
     */
    fun setJoinLoyaltyActivityTheme() {

        master_card_header_rl.setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(this)));

        Constants.loadImage(
                this,
                Constants.AppHeaderLogo(this),
                master_card_header_appLogo_img
        )

        textheadmain.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_title.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_fname.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_lname.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_phone.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_promo_code.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        master_card_join_next.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        loaylty_know_textview.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))

        master_card_join_next.setBackgroundColor(
                Color.parseColor(Constants.ThemeTabColor(activity))
        )
        master_card_header_back_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))

    }

    /**
     * Back always ends by starting a fresh CardListActivity rather than resuming whatever screen
     * sat below this one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        startActivity(Intent(this,CardListActivity::class.java))
    }
}
