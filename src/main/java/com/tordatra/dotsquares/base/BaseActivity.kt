package com.tordatra.dotsquares.base

import android.app.Dialog
import android.util.Log
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Parent of every screen: a blocking progress indicator, alert dialogs, toasts and logging.
 */
open class BaseActivity : AppCompatActivity() {

    private var progressDialog: Dialog? = null

    /**
     * Calls overlap (chained requests, a token refresh inside a request), so a second show keeps
     * the one indicator and any hide removes it.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
                show()
            }
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showDialog(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showDialog(message: String, title: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * The listener runs once the dialog is gone, whether by OK or by dismissing it.
     */
    fun showDialog(message: String, alertAction: setOnAlertAction) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { alertAction.onAlertDismiss() }.show()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showLog(message: String) {
        Log.d(localClassName, message)
    }

    interface setOnAlertAction {
        fun onAlertDismiss()
    }
}
