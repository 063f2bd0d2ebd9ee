/*
 * Shows a splash logo sized to 30% of the screen height, loads R.raw.load into it with Glide,
 * starts the app theme API call, then posts a runnable that picks the next screen after a 3-second
 * delay. When the runnable fires, it sets up the device token and routes by state. A failed
 * licence check goes to the licence-expired screen. No stored login and no tutorial flag goes to
 * the tutorial, no login with the tutorial flag set goes to sign-in, and otherwise it goes to
 * home. The handler is kept in a field so onDestroy can cancel the pending runnable.
 */
package com.tordatra.dotsquares.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.tordatra.dotsquares.R
import com.tordatra.dotsquares.api.API
import com.tordatra.dotsquares.base.BaseActivity
import com.tordatra.dotsquares.base.TLCLicenceExpreActivity
import com.tordatra.dotsquares.global_methodes.Constants
import com.tordatra.dotsquares.global_methodes.PrefHelper
import com.tordatra.dotsquares.home.view.TLCHomeViewController
import com.tordatra.dotsquares.sign_in.view.TLCSignInViewController
import com.tordatra.dotsquares.tlc_tutorial_screens.view.TLCTutorialActivity

class TLCSplashViewController : BaseActivity() {
    /**
     * Milliseconds, so the next screen opens 3 seconds after onCreate.
     */
    private val SPLASH_DELAY: Long = 3000


    private var mDelayHandler: Handler? = null
    internal val mRunnable: Runnable = Runnable {
        val mContext: BaseActivity = this@TLCSplashViewController
        Constants.setUpDeviceToken(mContext)
        if (!isFinishing) {//Picks the next screen only while the activity is not finishing
            if (Constants.isLicense(mContext)) {

                // An empty login value, compared ignoring case, means no stored login; the chosen
                // Intent replaces the activity's intent property, which startActivity below
                // launches.
                intent = if (PrefHelper.getLogin(this@TLCSplashViewController)
                        .equals("", ignoreCase = true)
                )
                    if (PrefHelper.getTutorialDone(this@TLCSplashViewController)
                            .equals("", ignoreCase = true)
                    )

                        Intent(applicationContext, TLCTutorialActivity::class.java).putExtra(
                            "BUNDLE_TUTORIAL",
                            true
                        )
                    else
                        Intent(applicationContext, TLCSignInViewController::class.java)
                else
                    Intent(applicationContext, TLCHomeViewController::class.java)
            } else {
                intent = Intent(applicationContext, TLCLicenceExpreActivity::class.java)

            }
        }
        startActivity(intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tlcsplash_view_controller)
        findViewById<ImageView>(R.id.tlc_splash_logo).requestLayout()
        // For a 2000 px screen height this gives a 600 px logo.
        findViewById<ImageView>(R.id.tlc_splash_logo).layoutParams.height =
            Constants.getScreenHeight(this) * 30 / 100

        API.callApplicationThemePI(this)

        Glide.with(this).load(R.raw.load).into(findViewById<ImageView>(R.id.tlc_splash_logo))

        startThread()
    }

    fun startThread() {
        // Created during onCreate, so it posts to the main thread's looper.
        this.mDelayHandler = Handler()
        this.mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    override fun onDestroy() {
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }
}
