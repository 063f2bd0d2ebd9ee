/*
 * Shows the signed-in user's connected payment cards, or a landing screen that invites them to
 * join the loyalty program when no usable member id is stored. onCreate applies the theme, wires
 * the buttons and the more-menu popup, and reads the stored sign-in data into loginResponse.
 * onResume then picks a layout: with a member id it requests the card list from the card service
 * with a signed header, parses it with Gson and binds it to a RecyclerView. Removing a card or the
 * whole member goes through one confirmation dialog and then a DELETE call. A 202 reply reloads
 * the list, or clears the stored ids and returns to the landing layout.
 */
package com.tordatra.dotsquares.connected_cards.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.APIConstants
import com.tordatra.dotsquares.api.setOnAPIResponse
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAPIConstants
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardApiInterface
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAuthHeader
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardService
import com.tordatra.dotsquares.connected_cards.entity.CIGetPayCardResponseModel
import com.tordatra.dotsquares.connected_cards.entity.LoyaltyConnecteImagesResponse
import com.tordatra.dotsquares.connected_cards.entity.MasterCardErrorResponseModel
import com.tordatra.dotsquares.connected_cards.entity.PaymentCardData
import com.tordatra.dotsquares.connected_cards.entity.UpdateMemberIdRequest
import com.tordatra.dotsquares.connected_cards.interfaces.OnDeleteItemClick
import com.tordatra.dotsquares.connected_cards.view.adaptor.CardListAdapter
import com.tordatra.dotsquares.fonts.button.TLCButtonNormal
import com.tordatra.dotsquares.fonts.textview.TLCTextViewNormal
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.landing_screen.TLCLandingViewController
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

class CardListActivity : BaseActivity() {

    /**
     * Holds this activity as a BaseActivity. It is used as the context inside click listeners and
     * network callbacks, so it must be assigned in onCreate before any of them can fire.
     */
    private lateinit var activity: BaseActivity
    /**
     * Sign-in data read from preferences under LOGIN_RESPONSE. It is null when nothing is stored.
     * It is read again after a member is deleted so that its ids become empty.
     */
    var loginResponse: TLCSignInData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_list)
        // Assigned before the theme and image calls below, which already pass activity as a
        // context.
        activity = this
        // Card List Screen Theme
        setLoyaltyConnectCardListTheme()

        // Only the presence of the extra is checked, not its value. A screen opened with
        // "joinCardFirst" offers a go-to-home button; any other screen hides it.
        if (intent.hasExtra("joinCardFirst")) {
            findViewById<TLCButtonNormal>(R.id.master_card_landing_gotohome_button).visibility = View.VISIBLE
        } else {
            findViewById<TLCButtonNormal>(R.id.master_card_landing_gotohome_button).visibility = View.GONE
        }
        // Fetches the themed images on its own, in parallel with the card-list flow that onResume
        // starts.
        getImagesLoyaltyConnectedImages()


        findViewById<TLCButtonNormal>(R.id.master_card_landing_join_button).setOnClickListener {
            // Passes the same flag on to the join screen, so that screen can tell it was reached
            // from the join-first path.
            val joinCardFirst = intent.hasExtra("joinCardFirst")
            if (joinCardFirst) {
                startActivity(Intent(activity, JoinLoyaltyActivity::class.java).putExtra("joinCardFirst", true).putExtra("screenType", "Join"))
            } else {
                startActivity(Intent(activity, JoinLoyaltyActivity::class.java).putExtra("screenType", "Join"))
            }
        }

        // Both the go-to-home button and the header back arrow go through onBackPressed, which
        // chooses home or landing by login state.
        findViewById<TLCButtonNormal>(R.id.master_card_landing_gotohome_button).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.master_card_header_back_img).setOnClickListener {

            onBackPressed()
        }

        // Toggles the dropdown holding the add, edit and remove actions. Each of those actions
        // hides it again before acting.
        findViewById<ImageView>(R.id.master_card_header_more_img).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.popup_container).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.popup_container).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.popup_container).visibility = View.VISIBLE
            }
        }

        findViewById<TLCTextViewNormal>(R.id.dropdown_add_card_textview).setOnClickListener {

            addUserClick()
        }

        findViewById<TLCTextViewNormal>(R.id.dropdown_edit_profile_textview).setOnClickListener {

            editUserClick()

        }

        findViewById<TLCTextViewNormal>(R.id.dropdown_remove_user_textview).setOnClickListener {

            removeUserClick()

        }
        // The popup starts hidden whatever the layout declares, so the first tap on the more icon
        // opens it.
        findViewById<RelativeLayout>(R.id.popup_container).visibility = View.GONE


        // Read last in onCreate. This is still before onResume runs setUpCardScreen, which depends
        // on it.
        loginResponse = PrefHelper.getPreferenceObjectJson(this, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java);
    }


    /**
     * Finishes this screen before opening the add-card screen, so back from there does not return
     * here.
     */
    private fun  addUserClick(){
        findViewById<RelativeLayout>(R.id.popup_container).visibility = View.GONE
        finish()
        startActivity(Intent(activity, AddNewCardActivity::class.java))
    }

    /**
     * Passes a null card to the confirmation dialog, which makes its positive button delete the
     * whole member instead of a single card.
     */
    private fun removeUserClick(){
        findViewById<RelativeLayout>(R.id.popup_container).visibility = View.GONE
        popDeleteConfirmationMsg(getString(R.string.remove_user),getString(R.string.user_remove_confirm_msg),null)
    }

    /**
     * Opens the join screen in "Update" mode and finishes this screen. onResume rebuilds the
     * layout the next time this activity is created.
     */
    private fun editUserClick(){
        findViewById<RelativeLayout>(R.id.popup_container).visibility = View.GONE
        finish()
        startActivity(Intent(activity, JoinLoyaltyActivity::class.java).putExtra("screenType", "Update"))
    }

    /**
     * Hides the list, the empty-list text and the more icon. It also runs after a member removal
     * completes, through updateToCIMemberId.
     */
    private fun setLandingScreen() {
        findViewById<RelativeLayout>(R.id.master_card_landing_ll).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.cardlist).visibility = View.GONE
        findViewById<LinearLayout>(R.id.master_card_list_ll).visibility = View.GONE
        findViewById<View>(R.id.empty_master_card_list_tv).visibility = View.GONE
        findViewById<ImageView>(R.id.master_card_header_more_img).visibility = View.GONE
    }

    private fun setUpCardScreen() {
        // A member id counts only if it is non-null, not "nil" in any letter case, and not empty.
        // For example, "NIL" or "" leads to the landing layout, and so does a null loginResponse.
        if (loginResponse?.loyaltyMemberId != null && !loginResponse?.loyaltyMemberId.equals("nil", true) && !loginResponse?.loyaltyMemberId.equals("", true)) {
            setCardListScreen()
        } else {
            setLandingScreen()
        }
    }

    /**
     * Runs on every resume, so the layout manager is set again and the list is fetched again each
     * time the screen returns to the front.
     */
    private fun setCardListScreen() {
        findViewById<RelativeLayout>(R.id.master_card_landing_ll).visibility = View.GONE
        findViewById<RecyclerView>(R.id.cardlist).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.master_card_list_ll).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.master_card_header_more_img).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.cardlist).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.cardlist).layoutManager = LinearLayoutManager(activity)
        getCardListAPI()
    }

    private fun getCardListAPI() {
        // Progress is shown here and hidden at the start of both onResponse and onFailure.
        showProgress()
        // Only reached after setUpCardScreen has checked the id, or after a card delete succeeds,
        // so the id appended here is non-empty.
        var url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId
        // The auth header is built from this exact URL and the GET method with no body. The URL
        // passed to getAPI must therefore match it unchanged.
        var authHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.GET, null)
        Log.e("ConnectedCards", "url: $url")

        val call: Call<JsonObject>? = MasterCardService().ApiCall().create<MasterCardApiInterface>(
            MasterCardApiInterface::class.java
        )!!.getAPI(url, authHeader, MasterCardAPIConstants.X_Merchant_Key_Header)
        call?.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                try {
                    hideProgress()
                    Log.e("ConnectedCards", "code: " + response.code())
                    if (response.message() != null) {
                        Log.e("ConnectedCards", "message: " + response.message())
                    }
                    // Only a 200 with a body is treated as a card list. Any other code goes to the
                    // error-body branch, and if there is no error body the screen is left
                    // unchanged.
                    if (response.code() == 200 && response.body() != null) {
                        Log.e("ConnectedCards", "Response: " + response.body().toString())

                        // The JsonObject body is turned back into a string and parsed again into
                        // the typed response model.
                        val responseModel: CIGetPayCardResponseModel = Gson().fromJson(response.body().toString(), CIGetPayCardResponseModel::class.java)
                        // An empty card list shows the empty message. The adapter is still set
                        // below with the empty list, so the RecyclerView shows no stale cards.
                        if (responseModel.paymentCards.size > 0) {
                            findViewById<View>(R.id.empty_master_card_list_tv).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.empty_master_card_list_tv).visibility = View.VISIBLE
                        }
                        // Stores the first merchant loyalty detail's reference id in preferences,
                        // together with a copy of the other sign-in fields. The loginResponse
                        // field itself keeps its old value until it is read again.
                        if (responseModel.merchantLoyaltyDetails.size > 0 && responseModel.merchantLoyaltyDetails[0] != null) {
                            PrefHelper.setPreferenceObject(activity,
                                TLCSignInData(
                                    loginResponse!!.expiration,
                                    loginResponse!!.firstName,
                                    loginResponse!!.lastName,
                                    loginResponse!!.refToken,
                                    loginResponse!!.token,
                                    loginResponse!!.userId,
                                    loginResponse!!.loyaltyMemberId,
                                    responseModel.merchantLoyaltyDetails[0].memberMerchantReferenceId,
                                    loginResponse!!.phone,
                                    loginResponse!!.title,
                                    loginResponse!!.email
                                ),
                                PreferenceConnnector.LOGIN_RESPONSE)
                        }
                        // The adapter is rebuilt on every load. Its delete callback passes the
                        // tapped card to the dialog, so confirming deletes that card only.
                        findViewById<RecyclerView>(R.id.cardlist).adapter = CardListAdapter(activity, responseModel.paymentCards, object : OnDeleteItemClick {
                            override fun onItemClick(item: PaymentCardData) {
                                popDeleteConfirmationMsg(getString(R.string.remove_card),"Are you sure you want to delete ${item!!.bankCardNumber} card?",item)
                            }
                        })
                    }
                    else if (response.errorBody() != null) {
                        // The error body is decoded with a converter from the same Retrofit setup
                        // and shaped as the card service's error model.
                        var converter: Converter<ResponseBody?, MasterCardErrorResponseModel> =  MasterCardService().ApiCall().responseBodyConverter<MasterCardErrorResponseModel>(
                            MasterCardErrorResponseModel::class.java,
                            arrayOfNulls<Annotation>(0)
                        )
                        var errorModel : MasterCardErrorResponseModel
                        try {
                            // If decoding fails, or the error list is empty, the exception is
                            // recorded and no dialog is shown.
                            errorModel = converter.convert(response.errorBody()) as MasterCardErrorResponseModel
                            Log.e("ConnectedCards", "errorBody: " + errorModel.errors.error[0].description)
                            showDialog(errorModel.errors.error[0].description, getString(R.string.error))

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // Network or transport failure. The dialog is skipped when the activity is already
            // finishing, since a closing window cannot show it.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                hideProgress()
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })
    }

    /**
     * Shared by card and member removal. A non-null paymentCardData deletes that card; null
     * deletes the whole loyalty member. Title and message come from the caller.
     */
    fun popDeleteConfirmationMsg(titleMsg:String?,errorMsg: String?,paymentCardData: PaymentCardData?){
        val alertDeleteDialog = AlertDialog.Builder(this)
        alertDeleteDialog.setTitle(titleMsg).setMessage(errorMsg).setPositiveButton(
            "delete",
            DialogInterface.OnClickListener { dialog, which ->
                // Without a card the whole member is removed
                if(paymentCardData != null){
                    deleteCardAPI(paymentCardData)
                }else
                {
                    deleteMemberOnMaster()
                }
                // The delete call is only enqueued at this point, so the dialog closes before the
                // server answers.
                dialog.dismiss()
            }).setNegativeButton("cancel", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        })
        val alert = alertDeleteDialog.create()
        alert.show()
    }

    private fun deleteCardAPI(item: PaymentCardData) {
        // Builds a sub-resource URL from the member id, the payment-cards path, '/' and the card's
        // reference id. The DELETE header below is signed for this exact URL.
        var url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId + MasterCardAPIConstants.PAYMENT_CARDS + '/' + item.paymentCardReferenceId
        var authHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.DELETE, null)!!
        Log.e("ConnectedCards", "url: $url")
        val call: Call<Void>? = MasterCardService().ApiCall().create<MasterCardApiInterface>(MasterCardApiInterface::class.java).deleteAPI(url, authHeader, MasterCardAPIConstants.X_Merchant_Key_Header)
        call?.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                try {
                    hideProgress()
                    Log.e("ConnectedCards", "code: " + response.code())
                    if (response.message() != null) {
                        Log.e("ConnectedCards", "message: " + response.message())
                    }
                    // 202 is the only success code here. It reloads the list through
                    // getCardListAPI, which shows progress again and rebinds the adapter without
                    // the deleted card.
                    if (response.code() == 202) {
                        getCardListAPI()
                    }
                    else if (response.errorBody() != null) {
                        var converter: Converter<ResponseBody?, MasterCardErrorResponseModel> =  MasterCardService().ApiCall().responseBodyConverter<MasterCardErrorResponseModel>(
                            MasterCardErrorResponseModel::class.java,
                            arrayOfNulls<Annotation>(0)
                        )
                        var errorModel : MasterCardErrorResponseModel
                        try {
                            errorModel = converter.convert(response.errorBody()) as MasterCardErrorResponseModel
                            Log.e("ConnectedCards", "errorBody: " + errorModel.errors.error[0].description)
                            showDialog(errorModel.errors.error[0].description, getString(R.string.error))

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })

    }

    /**
     * Deletes the member record at the same URL that the card list is read from, with a header
     * signed for DELETE.
     */
    private fun deleteMemberOnMaster() {
        var url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId
        var authHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.DELETE, null)!!
        Log.e("ConnectedCards", "url: $url")
        val call: Call<Void>? = MasterCardService().ApiCall().create<MasterCardApiInterface>(MasterCardApiInterface::class.java).deleteAPI(url, authHeader, MasterCardAPIConstants.X_Merchant_Key_Header)
        call?.enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                try {
                    hideProgress()
                    Log.e("ConnectedCards", "code: " + response.code())
                    if (response.message() != null) {
                        Log.e("ConnectedCards", "message: " + response.message())
                    }
                    // The update request is built right away from the current
                    // loginResponse.userId. The preferences are then overwritten with empty member
                    // and reference ids, so the next setUpCardScreen picks the landing layout.
                    if (response.code() == 202) {
                        updateToCIMemberId()
                        PrefHelper.setPreferenceObject(activity,
                            TLCSignInData(
                                loginResponse!!.expiration,
                                loginResponse!!.firstName,
                                loginResponse!!.lastName,
                                loginResponse!!.refToken,
                                loginResponse!!.token,
                                loginResponse!!.userId,
                                "","",
                                loginResponse!!.phone,
                                loginResponse!!.title,
                                loginResponse!!.email),
                            PreferenceConnnector.LOGIN_RESPONSE)
                        // Re-reads the stored data so this field also carries the cleared ids.
                        // Otherwise a later onResume would still see the old member id and request
                        // the card list.
                        loginResponse = PrefHelper.getPreferenceObjectJson(activity, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java);
                    }
                    else if (response.errorBody() != null) {
                        var converter: Converter<ResponseBody?, MasterCardErrorResponseModel> =  MasterCardService().ApiCall().responseBodyConverter<MasterCardErrorResponseModel>(
                            MasterCardErrorResponseModel::class.java,
                            arrayOfNulls<Annotation>(0)
                        )
                        var errorModel : MasterCardErrorResponseModel
                        try {
                            errorModel = converter.convert(response.errorBody()) as MasterCardErrorResponseModel
                            Log.e("ConnectedCards", "errorBody: " + errorModel.errors.error[0].description)
                            showDialog(errorModel.errors.error[0].description, getString(R.string.error))

                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onFailure(call: Call<Void?>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })

    }

    /**
     * Requests the loyalty images without authorization. A non-empty home screen image is loaded
     * into the landing background. The whole data object is stored in preferences whether or not
     * that image is present.
     */
    fun getImagesLoyaltyConnectedImages() {

        API.callGetAPIWithoutAuthorization(activity, APIConstants.API_GET_Loyalty_Connect_Images, object : setOnAPIResponse {
            override fun onResponse(response: String) {

                // The response string is parsed straight into the images model. The checks below
                // then read data.homeScreenImg from it.
                var loyaltyConnectedImages = Gson().fromJson(response, LoyaltyConnecteImagesResponse::class.java)
                if (loyaltyConnectedImages.data.homeScreenImg != null && !loyaltyConnectedImages.data.homeScreenImg.equals("", true)) {
                    Constants.loadImage(activity, loyaltyConnectedImages.data.homeScreenImg, findViewById<ImageView>(R.id.landing_dashbord_bg_image))
                }
                PrefHelper.setPreferenceObject(activity, loyaltyConnectedImages.data, PreferenceConnnector.PREF_LOYALTY_CONNECT_IMAGES)
            }
        })
    }

    /**
     * Posts three empty strings plus the current userId to the loyalty-member update endpoint.
     * Only on a reply does it switch to the landing layout, so the list stays visible until then.
     */
    fun updateToCIMemberId() {
        var updateMemberIdRequest = UpdateMemberIdRequest("", "", "", loginResponse!!.userId)
        API.callPostAPIWithoutAuthorization(activity, APIConstants.API_UPDATE_LOYALTY_MEMBER, updateMemberIdRequest, object : setOnAPIResponse {
            override fun onResponse(response: String) {
                setLandingScreen()
            }
        })
    }

    /**
     * Finishes this screen and opens home when the stored login value is non-empty, and the
     * landing screen otherwise. Every back path from this activity goes through here.
     */
    override fun onBackPressed() {
        finish()
        if (!PrefHelper.getLogin(this).equals("", true)) {
            startActivity(Intent(this, TLCHomeViewController::class.java))
        } else { // if user already not login navigate to Landing screen
            startActivity(Intent(this, TLCLandingViewController::class.java))
        }
        // Still called after finish and startActivity, so the default back handling also runs.
        super.onBackPressed()
    }

    /**
     * Choosing the layout here means that returning from the join, update or add screens shows
     * current data without restarting this activity.
     */
    override fun onResume() {
        setUpCardScreen()
        super.onResume()
    }

    /**
     * Colors come from the theme helpers as strings. Color.parseColor throws
     * IllegalArgumentException if any of them is not a valid color string, and that would stop
     * onCreate.
     */
    fun setLoyaltyConnectCardListTheme() {

        findViewById<RelativeLayout>(R.id.master_card_header_rl).setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(this)))

        // The header logo source is taken from the theme helper and loaded into the header image
        // view.
        Constants.loadImage(this, Constants.AppHeaderLogo(this), findViewById<ImageView>(R.id.master_card_header_appLogo_img))

        findViewById<TLCTextViewNormal>(R.id.card_list_heading_tv).setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))

        findViewById<TLCButtonNormal>(R.id.master_card_landing_join_button).setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        findViewById<TLCButtonNormal>(R.id.master_card_landing_gotohome_button).setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))

        // Both landing buttons share the tab color as background and the theme text color, so they
        // look alike in any theme.
        findViewById<TLCButtonNormal>(R.id.master_card_landing_join_button).setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(activity)))
        findViewById<TLCButtonNormal>(R.id.master_card_landing_gotohome_button).setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(activity)))

        // Tints the back and more icons with the theme icon color, so they stay visible on the
        // themed header background.
        findViewById<ImageView>(R.id.master_card_header_back_img).setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
        findViewById<ImageView>(R.id.master_card_header_more_img).setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))

    }
}
