/*
 * Tests the connected cards screens under Robolectric; these screens talk to a member API under
 * /mlc/ as well as to the portal. Helpers link U1001 to a member in StubServer.loyaltyConnect
 * through loyaltyMemberId, open the card list from the side menu, and drive its header menu,
 * confirm dialogs and product popup. The tests cover listing and deleting cards, removing, joining
 * and editing the member, adding a card by scan or by typing, a first card after sign-up, member
 * API and network failures, and the signed requests the member API accepts. Most assertions read
 * the screen together with both servers' JSON or the login stored in preferences.
 */
package com.tordatra.dotsquares.connected_cards

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.alertAfter
import com.tordatra.dotsquares.api.APIClient
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAPIConstants
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardApiInterface
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardAuthHeader
import com.tordatra.dotsquares.connected_cards.api_util.MasterCardService
import com.tordatra.dotsquares.connected_cards.entity.LoyaltConnectImagesData
import com.tordatra.dotsquares.connected_cards.entity.MasterCardErrorResponseModel
import com.tordatra.dotsquares.connected_cards.view.AddNewCardActivity
import com.tordatra.dotsquares.connected_cards.view.CardListActivity
import com.tordatra.dotsquares.connected_cards.view.JoinLoyaltyActivity
import com.tordatra.dotsquares.dialogAfter
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.launch
import com.tordatra.dotsquares.next
import com.tordatra.dotsquares.openMenu
import com.tordatra.dotsquares.row
import com.tordatra.dotsquares.shownAlert
import com.tordatra.dotsquares.signIn
import com.tordatra.dotsquares.sign_in.entity.TLCSignInData
import com.tordatra.dotsquares.tap
import com.tordatra.dotsquares.text
import com.tordatra.dotsquares.type
import com.tordatra.dotsquares.waitFor
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.StubServer
import stubs.host.Host
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ConnectedCardsTest {

    /**
     * On a device Retrofit hands a Call's callbacks to the main thread; it takes that platform only
     * where java.vm.name is Dalvik, so here it is given the platform a device has.
     */
    /** Links the seed member to the member API's seeded member, as an earlier enrolment left it. */
    private fun enrolled(memberId: String = "MBR-30001") {
        Host.start()
        StubServer.portal.users["U1001"]!!.addProperty("loyaltyMemberId", memberId)
    }

    /**
     * null once the member has been removed from the member API.
     */
    private fun member(id: String = "MBR-30001") = StubServer.loyaltyConnect.members[id]

    private fun openCards(): CardListActivity {
        val home = signIn()
        home.openMenu(R.string.side_menu_connected_cards)
        // The menu entry starts CardListActivity; the cast fails the test if anything else was
        // started.
        return Host.follow(home) as CardListActivity
    }

    /**
     * The sign-in data the app stored in preferences, read here to see which member ids the app
     * saved.
     */
    private fun Activity.login() =
        PrefHelper.getPreferenceObjectJson(this, PreferenceConnnector.LOGIN_RESPONSE, TLCSignInData::class.java)!!

    /**
     * null until the app has fetched and stored the images, which is why tests wait on it.
     */
    private fun Activity.images() =
        PrefHelper.getPreferenceObjectJson(this, PreferenceConnnector.PREF_LOYALTY_CONNECT_IMAGES, LoyaltConnectImagesData::class.java)

    private fun CardListActivity.list() = findViewById<RecyclerView>(R.id.cardlist)

    /** Each row's product and number, once the list has [count] rows. */
    private fun CardListActivity.cards(count: Int): List<String> {
        // Waits for exactly count rows, so a list that still shows deleted rows is not read.
        waitFor { list().adapter?.itemCount == count }
        // Each entry is type then number, for example Mastercard 5555555555554444.
        return (0 until count).map { row(list(), it) }
            .map { it.findViewById<TextView>(R.id.cardtype).text.toString() + " " + it.findViewById<TextView>(R.id.cardnumber).text }
    }

    private fun CardListActivity.menu(entry: Int) {
        // The entries sit in a menu opened from the header's more icon.
        tap(R.id.master_card_header_more_img)
        tap(entry)
    }

    /** The enrolled member's card list, with its two cards shown. */
    private fun enrolledCards(): CardListActivity {
        enrolled()
        // Waits for the two seeded cards so later steps act on a loaded list.
        return openCards().also { it.cards(2) }
    }

    /** The screen that the list's menu [entry] opens. */
    private fun CardListActivity.open(entry: Int): Activity {
        menu(entry)
        // next returns the activity started from this one.
        return next(this)
    }

    private fun confirm(action: () -> Unit): String {
        // Opens a confirmation, takes its message, then accepts it; the message is returned for
        // assertions.
        val dialog = dialogAfter(AlertDialog::class.java, action)
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return message
    }

    private fun Activity.pickProduct(position: Int) {
        tap(R.id.card_product_name)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the item at position, as a tap would; position
        // 1 ends up listed as Mastercard.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(position))
    }

    /**
     * Matches the exact class Dialog, so alerts and other subclasses do not count as the progress
     * spinner.
     */
    private fun spinnerShown() = ShadowDialog.getShownDialogs().any { it.javaClass == Dialog::class.java && it.isShowing }

    @Test
    fun theListShowsTheMembersCardsFromTheMemberApi() {
        enrolled()
        val cards = openCards()
        assertEquals(listOf("Mastercard 5555555555554444", "Visa 4111111111111111"), cards.cards(2))
        assertEquals(View.GONE, cards.findViewById<View>(R.id.empty_master_card_list_tv).visibility)
        // the member's merchant reference comes from the member API into the stored login
        assertEquals("MMR-30001", cards.login().memberMerchantReferenceId)
        // Images are fetched separately and can arrive after the cards.
        waitFor { cards.images() != null }
        assertEquals("images/cards/add-card.png", cards.images()!!.backGroundImg)
    }

    @Test
    fun removingCardsRefreshesTheListAndRemovingTheMemberShowsTheLanding() {
        val cards = enrolledCards()
        // The confirmation names the number of the row-0 card.
        assertEquals("Are you sure you want to delete 5555555555554444 card?",
            confirm { cards.row(cards.list(), 0).findViewById<View>(R.id.carddelete).performClick() })
        // After the delete, the list is loaded again with one row.
        assertEquals(listOf("Visa 4111111111111111"), cards.cards(1))
        confirm { cards.row(cards.list(), 0).findViewById<View>(R.id.carddelete).performClick() }
        waitFor { cards.findViewById<View>(R.id.empty_master_card_list_tv).visibility == View.VISIBLE }
        // Deleting removes both the card and its link entry from the member; the sum stays above
        // zero if either remains.
        assertEquals(0, member()!!.getAsJsonArray("paymentCards").size() + member()!!.getAsJsonArray("loyaltyConnectResponses").size())

        // Removing the member is offered in the header menu and confirmed like a card delete.
        assertEquals(cards.getString(R.string.user_remove_confirm_msg), confirm { cards.menu(R.id.dropdown_remove_user_textview) })
        waitFor { cards.findViewById<View>(R.id.master_card_landing_ll).visibility == View.VISIBLE }
        assertNull(member())
        assertEquals("", StubServer.portal.users["U1001"]!!["loyaltyMemberId"].asString)
        // Removal deletes the member on the member API and sets the id to an empty string on the
        // portal user and in the stored login.
        assertEquals("", cards.login().loyaltyMemberId)
    }

    @Test
    fun joiningCreatesTheMemberTellsThePortalThenOpensAddCard() {
        val cards = openCards()
        assertEquals(View.VISIBLE, cards.findViewById<View>(R.id.master_card_landing_ll).visibility)
        // An unlinked user sees the landing without the header menu.
        assertEquals(View.GONE, cards.findViewById<View>(R.id.master_card_header_more_img).visibility)
        waitFor { cards.images() != null }
        cards.tap(R.id.master_card_landing_join_button)
        val join = Host.follow(cards)
        // The join form is filled from the portal's user data.
        assertEquals(listOf("Mrs", "Alex", "Morgan", "07700900123"), listOf(R.id.master_card_join_title,
            R.id.master_card_join_fname, R.id.master_card_join_lname, R.id.master_card_join_phone).map { join.text(it) })

        // the member API's refusal is shown, and nothing is enrolled
        join.type(R.id.master_card_join_fname, "")
        // A blank first name goes to the member API, whose message is shown; only the seeded
        // member remains.
        assertEquals("The first name is required.", alertAfter { join.tap(R.id.master_card_join_next) })
        assertEquals(1, StubServer.loyaltyConnect.members.size)

        join.type(R.id.master_card_join_fname, "Alex")
        join.type(R.id.master_card_join_promo_code, "WELCOME10")
        join.tap(R.id.master_card_join_next)
        assertEquals(AddNewCardActivity::class.java, next(join).javaClass)
        val created = StubServer.loyaltyConnect.members.values.last()
        // userId carries the portal user, and userType the value the app sends.
        assertEquals(listOf("Alex", "U1001", "MERCHANT_LOYALTY_ID"), listOf("firstName", "userId", "userType").map { created[it].asString })
        val ids = listOf(created["memberReferenceId"].asString, created["memberMerchantReferenceId"].asString)
        val user = StubServer.portal.users["U1001"]!!
        assertEquals(ids, listOf(user["loyaltyMemberId"].asString, user["memberMerchantReferenceId"].asString))
        // Both ids are saved on the portal user and in the stored login, which the later card
        // screens read.
        assertEquals(ids, join.login().let { listOf(it.loyaltyMemberId, it.memberMerchantReferenceId) })
    }

    @Test
    fun editingTheMemberLoadsItsFieldsFromTheMemberApiAndSavesThem() {
        val cards = enrolledCards()
        // The edit entry reuses JoinLoyaltyActivity under its update headline.
        val edit = cards.open(R.id.dropdown_edit_profile_textview)
        assertEquals(JoinLoyaltyActivity::class.java, edit.javaClass)
        assertEquals(edit.getString(R.string.update_headline), edit.text(R.id.textheadmain))
        // The phone arrives in the member API's international form, unlike the 07700900123 that
        // the join form takes from the portal, which shows the fields came from the member API.
        waitFor { edit.text(R.id.master_card_join_phone) == "+447700900123" }
        edit.type(R.id.master_card_join_lname, "Morgan-Reid")
        assertEquals("Profile Successfully Updated.", alertAfter { edit.tap(R.id.master_card_join_next) })
        assertEquals("Morgan-Reid", member()!!["lastName"].asString)
    }

    @Test
    fun aScannedCardIsAddedLinkedAndListed() {
        val cards = enrolledCards()
        val add = cards.open(R.id.dropdown_add_card_textview)
        // The scan icon opens a bottom sheet whose scan button starts CardIOActivity for a result.
        dialogAfter(BottomSheetDialog::class.java) { add.tap(R.id.card_scan_icon_img) }.findViewById<View>(R.id.sheet_scan_btn)!!.performClick()
        val scan = shadowOf(add).nextStartedActivityForResult
        assertEquals(CardIOActivity::class.java.name, scan.intent.component!!.className)
        // the scanner hands its result back as the host would
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, CreditCard("5200828282828210", 9, 2029, "", "", "")))
        // The scanned number fills the card number field.
        assertEquals("5200828282828210", add.text(R.id.card_number))
        add.pickProduct(1)
        add.tap(R.id.add_card_submit_fab)

        val list = next(add) as CardListActivity
        // The new card is listed third, after the two seeded ones.
        assertEquals("Mastercard 5200828282828210", list.cards(3)[2])
        val card = member()!!.getAsJsonArray("paymentCards")[2].asJsonObject["paymentCardReferenceId"]
        // The new card's reference id appears in the member's loyaltyConnectResponses at index 1,
        // linking it.
        assertEquals(card, member()!!.getAsJsonArray("loyaltyConnectResponses")[1].asJsonObject["paymentCardReferenceId"])
    }

    @Test
    fun aFirstCardAfterSignUpEndsOnTheSuccessViewThenHome() {
        signIn()
        // as sign-up opens it when the member chose Loyalty Connect
        val cards = launch(CardListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CardListActivity::class.java).putExtra("joinCardFirst", true))
        assertEquals(View.VISIBLE, cards.findViewById<View>(R.id.master_card_landing_gotohome_button).visibility)
        waitFor { cards.images() != null }
        cards.tap(R.id.master_card_landing_join_button)
        val join = Host.follow(cards)
        // The prefilled form is submitted as it stands.
        join.tap(R.id.master_card_join_next)
        val add = next(join)
        // On this path the add screen first shows a card option view with an add button.
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.new_card_option_ll).visibility)
        add.tap(R.id.new_card_add_button)
        add.type(R.id.card_number, "4111111111111111")
        add.pickProduct(0)
        add.tap(R.id.add_card_submit_fab)
        // Once the card is saved, the add button is hidden and go-home is shown.
        waitFor { add.findViewById<View>(R.id.new_card_add_button).visibility == View.GONE }
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.new_card_gotohome_button).visibility)
        // The new member has exactly one link entry, for the card just added.
        assertEquals(1, StubServer.loyaltyConnect.members.values.last().getAsJsonArray("loyaltyConnectResponses").size())
        add.tap(R.id.new_card_gotohome_button)
        assertEquals(TLCHomeViewController::class.java, next(add).javaClass)
    }

    @Test
    fun addCardAsksForTheNumberThenTheProductThenShowsTheApisRefusal() {
        val cards = enrolledCards()
        val add = cards.open(R.id.dropdown_add_card_textview)
        // An empty number is refused before the product is checked.
        assertEquals(add.getString(R.string.valid_card_number), alertAfter { add.tap(R.id.add_card_submit_fab) })
        add.type(R.id.card_number, "5200828282828211")
        assertEquals(add.getString(R.string.valid_product_type), alertAfter { add.tap(R.id.add_card_submit_fab) })
        add.pickProduct(1)
        // With both fields set, the request goes out and the member API's refusal is shown; the
        // member keeps its two seeded cards.
        assertEquals("The card number is not valid.", alertAfter { add.tap(R.id.add_card_submit_fab) })
        assertEquals(2, member()!!.getAsJsonArray("paymentCards").size())
    }

    @Test
    fun aMemberTheApiDoesNotKnowShowsItsError() {
        enrolled("MBR-39999")
        val cards = openCards()
        // This error comes as an androidx AlertDialog, so the wait checks that type.
        waitFor { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertEquals("No member has this reference id.", shownAlert())
        // The list layout stays visible under the error.
        assertEquals(View.VISIBLE, cards.findViewById<View>(R.id.master_card_list_ll).visibility)
    }

    @Test
    fun whenTheMemberCannotBeLoadedTheSpinnerGoesAndTheFailureIsShown() {
        val cards = enrolledCards()
        // from here the member API's reads fail as on a dropped connection
        val field = APIClient::class.java.getDeclaredField("mClient").apply { isAccessible = true }
        val client = APIClient.getClient()
        field.set(null, client.newBuilder().addInterceptor { chain ->
            if (chain.request().method() == "GET" && chain.request().url().encodedPath().startsWith("/mlc/")) {
                throw IOException("connection reset")
            }
            chain.proceed(chain.request())
        }.build())
        try {
            // The inner confirm accepts the delete; the outer alertAfter returns the failure
            // message from the reload.
            assertEquals("connection reset", alertAfter { confirm { cards.row(cards.list(), 0).findViewById<View>(R.id.carddelete).performClick() } })
            assertFalse(spinnerShown())
            // Opening edit loads the member with a GET, which fails the same way.
            assertEquals("connection reset", alertAfter { cards.open(R.id.dropdown_edit_profile_textview) })
            assertFalse(spinnerShown())
        } finally {
            // Restores the original client even when an assertion fails.
            field.set(null, client)
        }
    }

    @Test
    fun theMemberApiTakesOnlyRequestsSignedForTheirUrlAndBody() {
        Host.start()
        val context = RuntimeEnvironment.getApplication()
        // Builds the Retrofit the app uses for the member API and calls it outside any screen.
        val retrofit = MasterCardService().ApiCall()
        val api = retrofit.create(MasterCardApiInterface::class.java)
        val url = MasterCardAPIConstants.MEMBER_MASTER_CARD + "MBR-30001" + MasterCardAPIConstants.PAYMENT_CARDS
        val card = JsonObject().apply { addProperty("bankCardNumber", "5200828282828210"); addProperty("bankCardProduct", "Mastercard") }
        // The header is signed over this URL, method and body.
        val header = MasterCardAuthHeader.getAuthHeader(context, url, MasterCardAPIConstants.POST, card.toString())
        val other = card.deepCopy().apply { addProperty("bankCardNumber", "6759649826438453") }
        // Reads the first error description from the error body with Retrofit's own converter.
        fun refusal(url: String, body: JsonObject) = retrofit.responseBodyConverter<MasterCardErrorResponseModel>(MasterCardErrorResponseModel::class.java,
            arrayOfNulls<Annotation>(0)).convert(api.postAPI(url, header, MasterCardAPIConstants.X_Merchant_Key_Header, body).execute().errorBody()!!)!!
            .errors.error[0].description

        // The same header with a changed body is refused.
        assertEquals("The OAuth signature could not be verified.", refusal(url, other))
        // The same header and body sent to another member's URL is refused.
        assertEquals("The OAuth signature could not be verified.", refusal(url.replace("MBR-30001", "MBR-39999"), card))
        // The request as signed is accepted with 201 and adds a third card.
        assertEquals(201, api.postAPI(url, header, MasterCardAPIConstants.X_Merchant_Key_Header, card).execute().code())
        assertEquals(3, member()!!.getAsJsonArray("paymentCards").size())
    }
}
