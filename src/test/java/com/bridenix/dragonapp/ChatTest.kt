/*
 * Robolectric tests of the chat screen and the message tab against the backend's websocket. In
 * these tests each Peer is a service's staff, or another device of a user, on its own OkHttp
 * socket. A Peer adds itself to peers when built, and closePeers closes them all after each test.
 * Most tests first reopen the app's shared socket through connect, which waits until the backend's
 * log shows a new open for that phone. They then open a chat through chat(), and read rows through
 * helpers that lay a RecyclerView out by hand, so no main-looper work has to run.
 */
package com.bridenix.dragonapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.bridenix.dragonapp.utils.WsManagerJava
import com.bridenix.dragonapp.view.activity.ChatActivity
import com.bridenix.dragonapp.view.activity.MainActivity
import com.bridenix.dragonapp.view.fragment.MessageFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_message.*
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue

/**
 * Chat over the websocket: the chat screen and the message tab against the stand-in, whose services'
 * staff (and, for seeding, a user's other device) are plain websocket clients ([Peer]).
 * Each test has its own user and service pair where messages could leak between tests.
 */
class ChatTest : AppTest() {
    /**
     * Every Peer built in the current test; after it, each one's socket is closed with the
     * normal-closure code 1000.
     */
    private val peers = mutableListOf<Peer>()

    @After
    fun closePeers() = peers.forEach { it.ws.close(1000, null) }

    @Test
    fun historyShowsBothSidesOfAnEarlierExchange() {
        // Both messages are exchanged before the app logs in, so the chat can only show them
        // through the history it loads when opened.
        val staff = Peer("1001")
        Peer("13800000002").say("1001", "想办理营业执照")
        assertEquals("想办理营业执照", staff.next()["content"].asString)
        staff.say("13800000002", "请带上身份证")
        login("13800000002", "abc123")
        val chat = chat("1001", "工商服务")
        assertTrue(shown(chat.rl_list).containsAll(listOf("想办理营业执照", "请带上身份证")))
    }

    @Test
    fun sentTextSpinsUntilItsReceipt() {
        val staff = Peer("1002")
        connect(PHONE, PASSWORD)
        val chat = chat("1002", "税务服务")
        type(chat, R.id.et_msg_content, "发票怎么开")
        chat.tv_msg.performClick() // the main looper stays still, so the receipt waits in its queue
        // Right after the tap, before any receipt is handled, the row already shows with its
        // progress bar visible and the input cleared.
        assertEquals(View.VISIBLE, spinner(chat, "发票怎么开"))
        assertEquals("", chat.et_msg_content.text.toString())
        // The queued receipt, once the wait lets it through, hides that row's progress bar.
        waitFor("receipt") { spinner(chat, "发票怎么开") == View.GONE }
        assertEquals("发票怎么开", staff.next()["content"].asString)
    }

    @Test
    fun serviceMessageShowsInTheChatAndReloadsTheMessageTab() {
        val staff = Peer("1003")
        // This message arrives before the app connects, so the tab must list it from what it
        // loads; the later one arrives live and must reach both the open chat and the tab.
        staff.say("13800000002", "材料已收到")
        connect("13800000002", "abc123")
        val main = launch(MainActivity::class.java)
        main.rd_main.check(R.id.rd_msg)
        waitFor("message tab") { "材料已收到" in shown(main.msg_list) }
        val chat = chat("1003", "财政服务")
        staff.say("13800000002", "补贴已到账")
        waitFor("message in the chat") { "补贴已到账" in shown(chat.rl_list) }
        waitFor("message tab reloaded") { "补贴已到账" in shown(main.msg_list) }
        // Detaching and reattaching the tab makes its view anew; the fragment must still be
        // registered with EventBus afterwards, or new messages could no longer reload it.
        val tab = main.supportFragmentManager.fragments.first { it is MessageFragment }
        main.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tab).commitNow() // its view is made anew
        assertTrue(EventBus.getDefault().isRegistered(tab))
    }

    @Test
    fun pickedFileIsUploadedAndItsUrlSent() {
        val staff = Peer("1004")
        connect("13800000002", "abc123")
        val chat = chat("1004", "社保服务")
        shadowOf(chat.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(chat.tv_msg) // nothing typed: the button sends a file
        // With no text the button starts a GET_CONTENT pick for a result, which the test answers
        // with a file Uri of a temporary file.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = File.createTempFile("社保证明", ".txt").apply { writeText("社保缴纳证明"); deleteOnExit() }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The frame the staff gets carries the uploaded file's URL under the backend's /files/
        // path and the file's own name; reading the URL back proves the bytes arrived.
        val sent = staff.next()
        val url = sent["content"].asString
        assertTrue(url, url.startsWith(backend.url() + "/files/"))
        assertEquals(file.name, sent["filename"].asString)
        assertEquals("社保缴纳证明", URL(url).readText())
    }

    @Test
    fun messageTabShowsUnreadConversationsAndOpensTheChat() {
        // The user's own device writes to 1001 and 1002 writes to the user, so only the 1002
        // conversation holds a message the user has not read.
        Peer("13900000001").say("1001", "会议室还有空吗")
        Peer("1002").say("13900000001", "发票已开具")
        login("13900000001", "654321")
        // Built through a controller rather than launch, so the test can pause and resume it
        // later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.rd_main.check(R.id.rd_msg)
        waitFor("conversations") { shown(main.msg_list).containsAll(listOf("工商服务", "会议室还有空吗", "税务服务", "发票已开具")) }
        // tv_count visibility is the unread dot: INVISIBLE for the conversation the user wrote,
        // VISIBLE for the one received.
        assertEquals(View.INVISIBLE, dot(main, "工商服务"))
        assertEquals(View.VISIBLE, dot(main, "税务服务"))
        tap(row(main.msg_list, "税务服务"))
        val chat = next(main, ChatActivity::class.java)
        waitFor("history") { "发票已开具" in shown(chat.rl_list) }
        // Pausing and resuming MainActivity mimics coming back from the chat; afterwards the
        // opened conversation must show no unread dot.
        controller.pause().resume()
        waitFor("read") { dot(main, "税务服务") == View.INVISIBLE }
    }

    @Test
    fun socketReconnectsAfterTheServerDropsOrClosesIt() {
        connect(PHONE, PASSWORD)
        // Dropping the sockets makes the app see a failure; later() runs on each check before
        // IS_CONNECT is read.
        backend.dropSockets()
        waitFor("dropped") { !WsManagerJava.getInstance().IS_CONNECT }
        waitFor("reconnected after the failure") { later(); WsManagerJava.getInstance().IS_CONNECT }
        // A clean close from the server must also lead to a fresh open for the phone, counted in
        // the backend's log.
        opened(PHONE) { backend.closeSockets() }
        waitFor("reconnected") { WsManagerJava.getInstance().IS_CONNECT }
        // A message sent after both reconnects must still reach the staff.
        val staff = Peer("1005")
        val chat = chat("1005", "银行服务")
        type(chat, R.id.et_msg_content, "开户需要什么")
        tap(chat.tv_msg)
        assertEquals("开户需要什么", staff.next()["content"].asString)
    }

    @Test
    fun sendingWithoutSocketOrTextOnlyWarns() {
        login() // the login screen closes the socket
        val chat = chat("1003", "财政服务")
        type(chat, R.id.et_msg_content, "在吗")
        tap(chat.tv_msg)
        // Without a socket the text is refused with a toast and never added to the list.
        waitToast("正在连接聊天服务器，请稍后再试！")
        assertFalse("在吗" in shown(chat.rl_list))
        // Nothing in the test reopens the socket, so it comes back by the app's own doing; three
        // spaces then count as no text and give the other toast.
        waitFor("socket restarted") { WsManagerJava.getInstance().IS_CONNECT }
        type(chat, R.id.et_msg_content, "   ")
        tap(chat.tv_msg)
        waitToast("请输入内容")
    }

    /** A websocket client of the stand-in, as a service's staff uses it. */
    inner class Peer(private val code: String) : WebSocketListener() {
        /**
         * Frames arrive on OkHttp's reader thread; the blocking queue hands them over to the test
         * thread.
         */
        private val frames = LinkedBlockingQueue<JsonObject>()
        val ws: WebSocket = opened(code) {
            http.newWebSocket(Request.Builder().url(backend.url().replaceFirst("http", "ws") + "/?mobile=$code").build(), this)
        }

        init {
            peers += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            frames += JsonParser.parseString(text).asJsonObject
        }

        /**
         * Each frame is taken once and in arrival order, so a second next() needs a second frame;
         * frame carries the polled value out of the lambda.
         */
        fun next(): JsonObject {
            var frame: JsonObject? = null
            waitFor("a frame for $code") { frames.poll().also { frame = it } != null }
            return frame!!
        }

        /** Sends a text as the app does and waits for its receipt. */
        fun say(to: String, text: String) {
            // time is whole seconds since the epoch: 1700000000123 ms gives "1700000000".
            ws.send(Gson().toJson(mapOf("flag" to "msg", "from" to code, "to" to to, "type" to "3", "content" to text,
                    "filename" to "文字消息", "service" to "2", "time" to (System.currentTimeMillis() / 1000).toString())))
            // Frames ahead of the receipt, such as a message from the other side, are skipped and
            // lost to later next() calls.
            while (next()["flag"].asString != "receipt") Unit
        }
    }

    /** Logs in and opens the app's socket afresh (it outlives each test), until the stand-in holds it. */
    private fun connect(phone: String, password: String) {
        login(phone, password)
        val socket = WsManagerJava.getInstance()
        // Closing first makes startWebSocket open a fresh socket for this login even while one
        // from an earlier test is still up.
        opened(phone) { socket.close(); socket.startWebSocket() }
        // The backend logging an open does not yet mean the app has handled its side of it, so
        // IS_CONNECT is awaited too.
        waitFor("connected") { socket.IS_CONNECT }
    }

    /**
     * The log only grows, so a higher count shows a new socket even when earlier ones were opened
     * for the same code in this run.
     */
    private fun opens(who: String) = File("target/backend.log").readLines().count { it == "ws open $who" }

    /** Runs [start] and waits until the stand-in has opened one more socket for [who]. */
    private fun <T> opened(who: String, start: () -> T): T {
        // The count is taken before start runs, so a socket that opens during start is still seen.
        val before = opens(who)
        return start().also { waitFor("socket of $who") { opens(who) > before } }
    }

    /** The chat with a service, opened with the extras of the service tab, once its history is in. */
    private fun chat(code: String, name: String): ChatActivity {
        val chat = launch(ChatActivity::class.java, Intent().putExtra("titleName", name).putExtra("type", code))
        // Any row counts, so this does not check which messages the history holds.
        waitFor("history") { chat.rl_list.adapter!!.itemCount > 0 }
        return chat
    }

    /** The list laid out (its rows bound) without running the main looper, where a receipt may wait. */
    private fun laidOut(list: RecyclerView) = list.apply {
        // EXACTLY with the list's own width and height keeps its size, so the layout only rebinds
        // rows to the data now in the adapter.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    private fun shown(list: RecyclerView) = texts(laidOut(list))

    /**
     * Only rows now attached as children are searched, so a row scrolled out of view is not found;
     * first throws when no attached row shows the text.
     */
    private fun row(list: RecyclerView, text: String) = laidOut(list).let { l -> (0 until l.childCount).map(l::getChildAt).first { text in texts(it) } }

    private fun spinner(chat: ChatActivity, text: String) = row(chat.rl_list, text).findViewById<View>(R.id.progressBar).visibility

    private fun dot(main: MainActivity, name: String) = row(main.msg_list, name).findViewById<View>(R.id.tv_count).visibility

    companion object {
        /**
         * One client is shared by all peers, while each Peer opens its own socket through it.
         */
        val http = OkHttpClient()
    }
}
