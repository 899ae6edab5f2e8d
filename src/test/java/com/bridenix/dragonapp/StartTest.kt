/*
 * Robolectric tests of the app's start: MainActivity launched under MyApp, its screen drawn to a
 * PNG and its texts printed. Its bottom group has four tabs, with home shown and the message tab
 * hidden until chosen. A double back press exits the app; the second test catches that exit
 * through a SecurityManager set for the call and removed in finally.
 */
package com.bridenix.dragonapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.view.activity.MainActivity
import com.bridenix.dragonapp.view.fragment.HomeFragment
import com.bridenix.dragonapp.view.fragment.MessageFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.security.Permission

/**
 * The start, as a phone does it: the application, then the launcher activity with its four tabs.
 * `mvn test -Dtest=StartTest` is the README's start command: it also saves target/screen.png and prints the texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    @Test
    fun startsOnTheHomeTabAndSwitchesTabs() {
        val main = launch(MainActivity::class.java)
        assertTrue(main.application is MyApp)
        waitFor("banner and news") { texts(main.window.decorView).any { it.startsWith("园区") } }
        val decor = main.window.decorView
        // The decor view is drawn into a bitmap of its own size, which gives real pixels only
        // under the class's NATIVE graphics mode.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/screen.png; its texts:\n" + texts(decor).joinToString("\n"))

        assertEquals(4, main.rd_main.childCount)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        val message = main.supportFragmentManager.fragments.first { it is MessageFragment }
        // Tabs switch by hiding and showing fragments that are all in the manager from the start.
        assertTrue(home.isVisible && message.isHidden)
        main.rd_main.check(R.id.rd_msg)
        assertTrue(message.isVisible && home.isHidden)
        // While logged out the message tab shows its empty text instead of conversations.
        waitFor("no conversations while logged out") { texts(message.requireView()).contains("暂无消息") }
    }

    @Test
    fun backOnceWarnsAndTwiceExits() {
        val main = launch(MainActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        waitToast("再按一次退出应用")
        assertFalse(main.isFinishing)
        // The app exits with System.exit: a security manager stops it before the test's JVM goes too
        System.setSecurityManager(object : SecurityManager() {
            // An empty checkPermission lets the test set and later clear the manager itself; only
            // checkExit refuses.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            fail("did not exit")
        } catch (e: SecurityException) {
            // The message carries the status, so "exit 0" shows the app asked for a normal exit.
            assertEquals("exit 0", e.message)
        } finally {
            // Cleared in finally so later tests run without the manager even when the assertion
            // fails.
            System.setSecurityManager(null)
        }
    }
}
