/*
 * Lets a signed-in loyalty member enter or scan a bank card number, pick a card product, and link
 * that card to their membership through two chained POST calls. onCreate reads the stored login
 * and loyalty-image objects from preferences, applies the theme, and uses the "joinCardFirst"
 * extra to choose between an option panel and the card form. Submitting runs isValid and then
 * addCardAPI. A 201 reply passes its paymentCardReferenceId to connectCardAPI, whose own 201 reply
 * either shows the success panel or goes back to the card list. The scan path opens a bottom
 * sheet, launches the card scanner, and fills the number field in onActivityResult.
 */
package com.tordatra.dotsquares.connected_cards.view

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.hideKeyboard
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAPIConstants
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardApiInterface
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAuthHeader
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardService
import com.tordatra.dotsquares.connected_cards.entity.AddMasterCardResponseModel
import com.tordatra.dotsquares.connected_cards.entity.LoyaltConnectImagesData
import com.tordatra.dotsquares.connected_cards.entity.MasterCardErrorResponseModel
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.landing_screen.TLCLandingViewController
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import kotlinx.android.synthetic.main.activity_add_new_card.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

class AddNewCardActivity : BaseActivity() {
    /**
     * Points at this screen and is used as the context for theme lookups, the popup menu and the
     * bottom sheet. It must be assigned before setAddCardActivityTheme runs, because an unset
     * lateinit throws on first read.
     */
    private lateinit var activity: BaseActivity
    /**
     * Request code passed to startActivityForResult for the scanner and matched again in
     * onActivityResult.
     */
    private val MY_SCAN_REQUEST_CODE = 10001
    /**
     * Stored sign-in data: loyaltyMemberId goes into both request URLs, and
     * memberMerchantReferenceId goes into the connect request body.
     */
    var loginResponse: TLCSignInData? = null
    /**
     * Holds the background image URLs for the join, form and success states. Every read uses !!,
     * so this object must already be stored in preferences before the screen opens.
     */
    var loyaltyImagesData: LoyaltConnectImagesData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_card)
        // Set here, ahead of setAddCardActivityTheme, which reads activity.
        activity = this
        setAddCardActivityTheme()
        loginResponse = PrefHelper.getPreferenceObjectJson(this,PreferenceConnnector.LOGIN_RESPONSE,TLCSignInData::class.java)
        loyaltyImagesData = PrefHelper.getPreferenceObjectJson(this,PreferenceConnnector.PREF_LOYALTY_CONNECT_IMAGES,LoyaltConnectImagesData::class.java)

        // Show Scren If get From Join Dialog
        if (intent.hasExtra("joinCardFirst")){
            add_new_card_rl.visibility = View.GONE
            new_card_option_ll.visibility = View.VISIBLE
            // The image loads only when the URL is non-null and non-empty; otherwise the layout
            // keeps its own background.
            if(loyaltyImagesData!!.firstCardBackGroundImg!=null)
                if(!loyaltyImagesData!!.firstCardBackGroundImg.equals("",true)){
                    Constants.loadImage(this,loyaltyImagesData!!.firstCardBackGroundImg,add_card_bg_image)
                }
        }else{
            // Without the extra, the form shows straight away with the regular background.
            add_new_card_rl.visibility = View.VISIBLE
            new_card_option_ll.visibility = View.GONE
            if(loyaltyImagesData!!.backGroundImg!=null)
                if(!loyaltyImagesData!!.backGroundImg.equals("",true)){
                    Constants.loadImage(this,loyaltyImagesData!!.backGroundImg,add_card_bg_image)
                }
        }

        // Add Card Button Click
        new_card_add_button.setOnClickListener {
            // Show Scren For Add Card
            add_new_card_rl.visibility = View.VISIBLE
            // Leaving the option panel for the form also swaps to the regular background. The
            // check matches the one in the normal branch of onCreate.
            new_card_option_ll.visibility = View.GONE
            if(loyaltyImagesData!!.backGroundImg!=null)
                if(!loyaltyImagesData!!.backGroundImg.equals("",true)){
                    Constants.loadImage(this,loyaltyImagesData!!.backGroundImg,add_card_bg_image)
                }
        }

        // Scan Card Image Click
        card_scan_icon_img.setOnClickListener{
            showScanBottomSheet()
        }

        // if Join Card First then MGM View Show
        new_card_gotohome_button.setOnClickListener {
            // Closes this screen and then picks the next one: home when the stored login value is
            // non-empty, otherwise the landing screen.
            finish()
            if(!PrefHelper.getLogin(this).equals("", true))
                startActivity(Intent(this, TLCHomeViewController::class.java))
            else
                startActivity(Intent(this, TLCLandingViewController::class.java))
        }

        // Back Click
        master_card_header_back_img.setOnClickListener {
            // Goes through the overridden onBackPressed, so the header arrow also opens the card
            // list.
            onBackPressed()
        }

        // Menu Text Click
        card_product_name.setOnClickListener {
            // Hides the keyboard before the popup opens over the form.
            hideKeyboard(this)
            showPopupListing()
        }

        // Add Card Submit Click
        add_card_submit_fab.setOnClickListener {
            if(isValid()){
                // The product name sent is whatever text the popup wrote into card_product_name.
                addCardAPI(card_number.text.toString(),card_product_name.text.toString())
            }
        }

    }

    /**
     * Anchors a popup to the product field and fills it from a menu resource. The chosen item's
     * title replaces the field text, and returning true marks the click as handled.
     */
    private fun showPopupListing() {
        val popup = PopupMenu(activity, card_product_name)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.popup_card_type, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            card_product_name.text = item?.title.toString()
            true
        }
        popup.show()
    }

    /**
     * First step of linking a card: registers the number and product under the member's payment
     * cards and, on success, hands the new reference id to connectCardAPI.
     */
    private fun addCardAPI(cardNumber: String, cardName: String) {
        showProgress()
        // Builds the URL as MEMBER_MASTER_CARD + loyaltyMemberId + PAYMENT_CARDS. If loginResponse
        // is null, Kotlin string concatenation inserts the text "null" in its place.
        val url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId +
                MasterCardAPIConstants.PAYMENT_CARDS
        val requestRoot = JsonObject()
        requestRoot.addProperty("bankCardNumber", cardNumber)
        requestRoot.addProperty("bankCardProduct", cardName)


        Log.e("Dotsquares", "request: bankCardProduct=" + cardName)
        Log.e("Dotsquares", "url: " + url)

        // The header is computed from the URL, the POST method and the body's JSON text, so
        // requestRoot must be complete before this line.
        val AuthHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.POST, requestRoot.toString())!!

        // A new service instance is created for every request.
        val apiService = MasterCardService().ApiCall().create(
            MasterCardApiInterface::class.java
        )
        val call = apiService.postAPI(
            url,
            AuthHeader, MasterCardAPIConstants.X_Merchant_Key_Header,
            requestRoot
        )


        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so UI calls inside them are allowed.
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    // Hiding the progress first clears it on every reply path. On success,
                    // connectCardAPI shows it again straight away.
                    hideProgress()
                    Log.e("Dotsquares", "code: " + response.code())
                    if (response.message() != null) {
                        Log.e("Dotsquares", "message: " + response.message())
                    }
                    // Only a 201 with a body counts as success. A 200 reply has no error body
                    // either, so it ends with just the progress hidden and no message.
                    if (response.body() != null && response.code() == 201) {
                        Log.e("Dotsquares", "Response: " + response.body())
                        // The JsonObject is turned back into text and parsed into the response
                        // model to read paymentCardReferenceId.
                        val model: AddMasterCardResponseModel = Gson().fromJson<AddMasterCardResponseModel>(
                            response.body().toString(),
                            AddMasterCardResponseModel::class.java
                        )
                        connectCardAPI(model.paymentCardReferenceId)
                    } else if (response.errorBody() != null) {
                        // Uses the Retrofit instance's converter to parse the error body into the
                        // error model.
                        val converter: Converter<ResponseBody, MasterCardErrorResponseModel> =
                            MasterCardService().ApiCall().responseBodyConverter(
                                MasterCardErrorResponseModel::class.java,
                                arrayOfNulls<Annotation>(0)
                            )
                        try {
                            // Shows the first error's description. An empty error list or a parse
                            // failure throws, is recorded, and shows no dialog.
                            val errorResponse: MasterCardErrorResponseModel = converter.convert(response.errorBody()!!)!!
                            Log.e("Dotsquares", "errorBody: " + errorResponse.errors.error.get(0).description)
                            showDialog(errorResponse.errors.error.get(0).description,getString(R.string.error))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // A network failure hides the progress indicator and shows the failure.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideProgress()
                t.printStackTrace()
                // The dialog is skipped while the activity is finishing, since it would have no
                // window to attach to.
                if (!isFinishing) showDialog(t.message.toString(), getString(R.string.error))
            }
        })
    }

    // Connect Card APi
    private fun connectCardAPI(cardId: String?) {
        showProgress()
        val url = MasterCardAPIConstants.MEMBER_MASTER_CARD + loginResponse?.loyaltyMemberId +
                MasterCardAPIConstants.LOYALTY_CONNECT
        val requestRoot = JsonObject()
        // Unlike the URL's safe call, this dereference throws when loginResponse is null; the
        // outer code has no catch around it.
        requestRoot.addProperty("memberMerchantReferenceId", loginResponse!!.memberMerchantReferenceId)
        requestRoot.addProperty("paymentCardReferenceId", cardId)

        Log.e("Dotsquares", "request: $requestRoot")
        Log.e("Dotsquares", "url: " + url)

        val AuthHeader = MasterCardAuthHeader.getAuthHeader(applicationContext, url, MasterCardAPIConstants.POST, requestRoot.toString())!!

        val apiService = MasterCardService().ApiCall().create(
            MasterCardApiInterface::class.java
        )
        val call = apiService.postAPI(
            url,
            AuthHeader, MasterCardAPIConstants.X_Merchant_Key_Header,
            requestRoot
        )


        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                try {
                    hideProgress()
                    Log.e("Dotsquares", "code: " + response.code())
                    if (response.message() != null) {
                        Log.e("Dotsquares", "message: " + response.message())
                    }
                    if (response.body() != null && response.code() == 201) {
                        Log.e("Dotsquares", "Response: " + response.body())
                        // In the join flow, success switches to the success panel in place.
                        // Otherwise it goes back, which opens the card list.
                        if(intent.hasExtra("joinCardFirst")){
                            setUpGoToHomeScreen()
                        }else{
                            onBackPressed()
                        }
                    } else if (response.errorBody() != null) {
                        val converter: Converter<ResponseBody, MasterCardErrorResponseModel> =
                            MasterCardService().ApiCall().responseBodyConverter(
                                MasterCardErrorResponseModel::class.java,
                                arrayOfNulls<Annotation>(0)
                            )
                        // Same error handling as addCardAPI: the first described error is shown,
                        // and any parse problem is only recorded.
                        try {
                            val errorResponse: MasterCardErrorResponseModel = converter.convert(response.errorBody()!!)!!
                            Log.e("Dotsquares", "errorBody: " + errorResponse.errors.error.get(0).description)
                            showDialog(errorResponse.errors.error.get(0).description,getString(R.string.error))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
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
     * Checks the number and then the product, showing only the first failure. Case-insensitive
     * equality with "" is just an emptiness test, so a field holding only spaces passes.
     */
    fun isValid(): Boolean {
        if(card_number.text.toString().equals("",true)){
            showDialog(getString(R.string.valid_card_number),getString(R.string.alert))
            return false
        }else if(card_product_name.text.toString().equals("",true)){
            showDialog(getString(R.string.valid_product_type),getString(R.string.alert))
            return false
        }else{
            return true
        }
    }

    // Switches to the success view with the go-to-home option
    private fun setUpGoToHomeScreen() {
        // Reuses the option panel as a success view. Hiding the add button leaves only the go-home
        // button, whose handler decides between home and landing.
        add_new_card_rl.visibility = View.GONE
        new_card_option_ll.visibility = View.VISIBLE
        new_card_add_button.visibility = View.GONE
        if(loyaltyImagesData!!.successBackGroundImg!=null)
            if(!loyaltyImagesData!!.successBackGroundImg.equals("",true)){
                Constants.loadImage(this,loyaltyImagesData!!.successBackGroundImg,add_card_bg_image)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled scan normally returns no data or no scan extra,
        // so the field stays unchanged; a CreditCard result overwrites the typed number.
        if (requestCode == MY_SCAN_REQUEST_CODE) data?.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)?.let { card_number.setText(it.cardNumber) }
    }

    /**
     * Inflates a themed sheet whose button starts the card scanner with MY_SCAN_REQUEST_CODE. The
     * result comes back in onActivityResult, not here.
     */
    private fun showScanBottomSheet() {
        val view = LayoutInflater.from(activity).inflate(R.layout.scan_card_bottom_sheet, null)
        val cardIoBottomSheetDialog = BottomSheetDialog(activity)
        cardIoBottomSheetDialog.setContentView(view)
        val sheet_btn = view.findViewById<Button>(R.id.sheet_scan_btn)
        val sheet_img = view.findViewById<ImageView>(R.id.sheet_scan_img)
        val sheet_text = view.findViewById<TextView>(R.id.sheet_scan_know_text)
        // Color.parseColor throws IllegalArgumentException when a theme colour string is not a
        // valid colour, so the themed values must be well formed.
        sheet_btn.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        sheet_text.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        sheet_btn.setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(activity)))
        sheet_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
        sheet_btn.setOnClickListener {
            startActivityForResult(Intent(activity, CardIOActivity::class.java), MY_SCAN_REQUEST_CODE)
        }

        cardIoBottomSheetDialog.show()
    }

    // Method For setting App Theme on Activity
    fun setAddCardActivityTheme() {

        // Applies the stored theme colours to the header, texts, buttons and icons, and loads the
        // header logo. It runs from onCreate right after the layout is set.
        master_card_header_rl.setBackgroundColor(Color.parseColor(Constants.ThemeNavigationColor(this)))

        Constants.loadImage(this, Constants.AppHeaderLogo(this), master_card_header_appLogo_img);

        add_card_heading_tv.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        card_number.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        card_product_name.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        new_card_add_button.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))
        new_card_gotohome_button.setTextColor(Color.parseColor(Constants.ThemeTextColor(activity)))

        new_card_add_button.setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(activity)))
        new_card_gotohome_button.setBackgroundColor(Color.parseColor(Constants.ThemeTabColor(activity)))
        card_scan_icon_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
        master_card_header_back_img.setColorFilter(Color.parseColor(Constants.ThemeIconColor(this)))
        add_card_submit_img.setColorFilter(Color.parseColor(Constants.ThemeTextColor(this)))

        // setBackgroundTintList needs API 21, so older devices keep the floating button's default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            add_card_submit_fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Constants.ThemeTabColor(activity))))
        }
    }

    // When press Back the Goto Card List Screen
    override fun onBackPressed() {
        // Every back path, including the header arrow and a successful connect outside the join
        // flow, ends here, so leaving this screen always starts CardListActivity.
        super.onBackPressed()
        finish()
        startActivity(Intent(this,CardListActivity::class.java))
    }

}
