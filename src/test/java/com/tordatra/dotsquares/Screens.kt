package com.tordatra.dotsquares

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.api.response.TLCThemeResponseData
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.global_methodes.PreferenceConnnector
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import stubs.host.Host

/* Drives the app's screens as a user would, against the stand-ins of stubs/. */

const val MEMBER_EMAIL = "member@example.com"
const val MEMBER_PASSWORD = "Member#2026"

/** Opens [type] after the app's start has stored the portal's theme, as the splash screen does. */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
    Host.start()
    // FileProvider keeps its roots across tests, while Robolectric gives each test new folders
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val starter = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    if (PrefHelper.getPreferenceObjectJson(starter, PreferenceConnnector.PREF_THEME_DATA, TLCThemeResponseData::class.java) == null) {
        API.callApplicationThemePI(starter)
        waitFor { PrefHelper.getPreferenceObjectJson(starter, PreferenceConnnector.PREF_THEME_DATA, TLCThemeResponseData::class.java) != null }
    }
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun waitFor(done: () -> Boolean) = Host.waitUntil(done = done)

/** Waits for [done] while the screen draws its frames, as a device does (scrolls settle when drawn). */
fun Activity.waitDrawn(done: () -> Boolean) {
    val frame = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
    waitFor { window.decorView.draw(frame); done() }
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The first dialog of [type] that [action] brings up, once it shows. */
fun <T : Dialog> dialogAfter(type: Class<T>, action: () -> Unit): T {
    val before = ShadowDialog.getShownDialogs().toSet()
    action()
    var shown: Dialog? = null
    waitFor { shown = ShadowDialog.getShownDialogs().firstOrNull { type.isInstance(it) && it !in before && it.isShowing }; shown != null }
    return type.cast(shown)!!
}

/** The message of the alert on screen. */
fun shownAlert(): String =
    (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

/**
 * Runs [openAndLeave] while the stand-ins hold back their answers, as a slow network does, then lets
 * them answer and returns the messages of the alerts that the answers brought up.
 */
fun alertsAfterLeaving(openAndLeave: () -> Unit): List<String> {
    val before = ShadowDialog.getShownDialogs().toSet()
    synchronized(StubServer) { openAndLeave() }
    // the progress indicator (a plain dialog) goes once the answers have been handled
    waitFor { ShadowDialog.getShownDialogs().none { it !is AlertDialog && it.isShowing } }
    ShadowLooper.idleMainLooper()
    return ShadowDialog.getShownDialogs().filter { it is AlertDialog && it !in before }
        .map { it.findViewById<TextView>(android.R.id.message)!!.text.toString() }
}

/** The message of the alert that [action] brings up. */
fun alertAfter(action: () -> Unit): String =
    dialogAfter(AlertDialog::class.java, action).findViewById<TextView>(android.R.id.message)!!.text.toString()

/**
 * For each (field, value, message) in turn: with [value] typed into [field], tapping [submit] is
 * refused with [message]; the field then gets its text back.
 */
fun Activity.refusesInTurn(submit: Int, steps: List<Triple<Int, String, Int>>) {
    for ((field, value, message) in steps) {
        val kept = text(field)
        type(field, value)
        assertEquals(getString(message), alertAfter { tap(submit) })
        type(field, kept)
    }
}

/** Waits until [from] has finished, then opens the screen it started. */
fun next(from: Activity): Activity {
    waitFor { from.isFinishing }
    return Host.follow(from)
}

/** Signs in from the sign-in screen and returns the home screen it opens. */
fun signIn(email: String = MEMBER_EMAIL, password: String = MEMBER_PASSWORD): TLCHomeViewController {
    val signIn = launch(TLCSignInViewController::class.java)
    signIn.type(R.id.signin_email_et, email)
    signIn.type(R.id.signin_password_et, password)
    signIn.tap(R.id.signin_login_button)
    val home = next(signIn)
    assertEquals(TLCHomeViewController::class.java, home.javaClass)
    // the dashboard has loaded its tiles, social links and points
    waitFor { home.text(R.id.home_frag_reward_point_txt).isNotEmpty() }
    return home as TLCHomeViewController
}

/** The row at [position] of [list], once laid out (scrolled to if need be). */
fun Activity.row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitDrawn { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Opens the drawer and taps its entry [label] (a side_menu_* string). */
fun TLCHomeViewController.openMenu(label: Int) {
    tap(R.id.tlc_side_menu_toggle_img)
    val list = findViewById<RecyclerView>(R.id.home_left_menu_recycleview)
    val labels = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.item_side_menu_text).text.toString() }
    row(list, labels.indexOf(getString(label))).findViewById<View>(R.id.item_left_menu_ll).performClick()
    ShadowLooper.idleMainLooper()
}

/** Taps the dashboard tile at [position] (the portal's homeContentViewModel order). */
fun TLCHomeViewController.tapTile(position: Int) {
    row(findViewById(R.id.home_containt_list_rv), position).findViewById<View>(R.id.item_home_relative_layout).performClick()
    ShadowLooper.idleMainLooper()
}

/** The screen now shown in the home container. */
fun TLCHomeViewController.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.tlc_home_container)
