/*
 * Wraps fragment transactions on an activity's support fragment manager and hides the soft
 * keyboard. Each fragment helper builds one transaction and commits it at once. The back-stack
 * variants record it under the given tag, so Back undoes it.
 */
package com.tordatra.dotsquares.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Fragment placement and keyboard helpers. Callers use both forms: a plain function taking the
 * activity, and an extension on it; each extension hands on to its plain function.
 */
fun addFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int) {
    // add puts the fragment over whatever the container already holds, so earlier fragments stay
    // attached under it.
    activity.supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
}

fun addFragmentBackStack(activity: AppCompatActivity, fragment: Fragment, containerId: Int, tag: String) {
    // Because of addToBackStack, Back reverses this add, and the tag lets the entry be popped by
    // name.
    activity.supportFragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(tag).commit()
}

fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, containerId: Int) {
    // replace removes every fragment already added to this container before adding the new one;
    // with no back-stack entry, Back cannot bring them back.
    activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/**
 * Compiled as a static method taking the activity first, this extension would have the same JVM
 * signature as the plain function above; the distinct JvmName avoids the clash.
 */
@JvmName("replaceFragmentOn")
fun AppCompatActivity.replaceFragment(fragment: Fragment, containerId: Int) =
    replaceFragment(this, fragment, containerId)

fun replaceFragmentBackStack(activity: AppCompatActivity, fragment: Fragment, containerId: Int, tag: String) {
    activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(tag).commit()
}

/**
 * The distinct JvmName is needed for the same signature clash as replaceFragmentOn.
 */
@JvmName("replaceFragmentBackStackOn")
fun AppCompatActivity.replaceFragmentBackStack(fragment: Fragment, containerId: Int, tag: String) =
    replaceFragmentBackStack(this, fragment, containerId, tag)

fun hideKeyboard(activity: Activity) {
    // With nothing focused, a new View is created so the call below still has a view to ask for a
    // window token.
    val view = activity.currentFocus ?: View(activity)
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Same JvmName reason: otherwise it clashes with hideKeyboard(Activity).
 */
@JvmName("hideKeyboardOn")
fun Activity.hideKeyboard() = hideKeyboard(this)
