/*
 * Stands in for the device that hosts the app, which here is Robolectric: starts the stand-ins,
 * does the part of an app start that Robolectric leaves out (it starts no manifest providers, so
 * Firebase's init provider is started here), and lets time pass on the main thread.
 */
package stubs.host

import android.app.Activity
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.time.Duration

object Host {
    private var started: Any? = null

    /** Once per app (Robolectric makes a new one for each test): the stand-ins afresh, then Firebase. */
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (started === app) return
        started = app
        // Retrofit hands Call callbacks to the main thread only on Android's VM, which it tells by
        // java.vm.name when it first loads: load it as on a device
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
        StubServer.start()
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.tordatra.dotsquares.firebaseinitprovider")
        }
    }

    /**
     * Runs the main thread, its clock keeping pace with real time, until [done] holds, so that
     * timers fire and the stand-ins' answers arrive as on a device.
     */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Starts, as the system would, the activity that [from] asked for, and returns it. */
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started no activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
