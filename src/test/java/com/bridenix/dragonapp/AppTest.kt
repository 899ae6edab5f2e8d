package com.bridenix.dragonapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bridenix.dragonapp.standin.Backend
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app under Robolectric against the backend and websocket stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val backend: Backend = Backend.shared()

    @Before
    fun pointAtStandIn() {
        System.setProperty("dragon.base", backend.url())
        // Each test is a new start of the app: no login header left from the one before
        OkGo.getInstance().commonHeaders.map.remove("TOKEN")
        // nor an EventBus stalled by a delivery that Robolectric dropped from the main looper at the end of the last
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Lets the main looper's clock pass (delayed work such as the socket's heartbeat runs). */
    fun later(seconds: Long = 1) = ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS)

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    /** Taps a view, after the half second that the app's launch throttle (real time) asks for. */
    fun tap(view: View) {
        Thread.sleep(510)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** The screen the activity started last, launched as the system would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no screen started", intent)
        if (intent.component?.className != cls.name) fail("started ${intent.component} instead of ${cls.name}")
        return launch(cls, intent)
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Logs in on the login screen (a new one, or the one the app opened) and waits for it to close. */
    fun login(phone: String = PHONE, password: String = PASSWORD, login: LoginActivity = launch(LoginActivity::class.java)): LoginActivity {
        type(login, R.id.ed_phone, phone)
        type(login, R.id.ed_psd, password)
        tap(login.findViewById(R.id.tv_login))
        waitFor("login") { login.isFinishing }
        return login
    }

    companion object {
        const val PHONE = "13800000000"
        const val PASSWORD = "123456"
    }
}
