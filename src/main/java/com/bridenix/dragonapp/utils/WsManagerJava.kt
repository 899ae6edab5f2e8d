package com.bridenix.dragonapp.utils

import android.os.Handler
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.base.WS_URL
import com.bridenix.dragonapp.model.MsgEvent
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus

class WsManagerJava {

    private var mSocket: WebSocket? = null
    private var dropped: WebSocket? = null
    private var sendTime: Long = 0
    /**
     * Handler() binds to the looper of the thread that first calls getInstance(), so that thread must
     * have a looper; heartbeats run on it.
     */
    private var mHandler = Handler()
    private var HEART_BEAT_RATE: Long = 2000
    private val WC_URL get() = "$WS_URL?mobile=${MyApp.PHONE}"
    var IS_CONNECT = false

    companion object {
        private val single: WsManagerJava by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WsManagerJava()
        }

        fun getInstance() = single
    }

    fun startWebSocket() {
        val client = OkHttpClient.Builder()
            .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
            .build()
        val request = Request.Builder()
            .url(WC_URL)
            .build()
        val listener = EchoWebSocketListener()
        // The first heartbeat fires after 2000 ms; until onOpen sets mSocket the send is skipped.
        // One heartbeat loop for all reconnects.
        mHandler.removeCallbacks(heartBeatRunnable)
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE) //开启心跳检测
        client.newWebSocket(request, listener)
        // Shuts down this client's executor once the socket is queued; each reconnect builds a
        // fresh client, so this one is never reused.
        client.dispatcher().executorService().shutdown()
        Logger.e("webSocket开始连接")
    }

    private inner class EchoWebSocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            mSocket = webSocket
            IS_CONNECT = true
            Logger.e("webSocket连接成功")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger.e("webSocket连接失败，重新连接" + t.message)
            lost(webSocket)
            // Reconnects a heartbeat interval later, unless close() dropped this socket.
            if (webSocket != dropped) mHandler.postDelayed({ getInstance().startWebSocket() }, HEART_BEAT_RATE)

            super.onFailure(webSocket, t, response)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            Logger.e("webSocket连接失败，重新连接$reason")
            lost(webSocket)
            // Reconnects through the shared instance, building a new client and socket.
            getInstance().startWebSocket()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            Logger.e("webSocket收到的是String消息，$text")
            // A chat message is request 1; the server's receipt of a sent one carries its time: request 3
            val json = JsonParser().parse(text).asJsonObject
            if (json.get("flag")?.asString == "msg") EventBus.getDefault().post(MsgEvent(1, text))
            else if (json.has("time")) EventBus.getDefault().post(MsgEvent(3, text))
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            Logger.e("webSocket收到的是byte消息，" + bytes.hex())
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Logger.e("webSocket连接失败，重新连接$reason")
            lost(webSocket)
            getInstance().startWebSocket()
        }
    }

    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            //心跳，这里只是简单发送内容了，具体的根据实际需求来替换吧
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                mSocket?.send(sendData())
                sendTime = System.currentTimeMillis()
            }
            //每隔一定的时间，对长连接进行一次心跳检测,不断地循环调用，就可以实现每隔一段时间进行心跳连接
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }

    /**
     * Yields JSON like {"flag":"hart","mobile":...}; HashMap keeps no key order.
     */
    private fun sendData(): String {
        var map = HashMap<String, String>()
        map["flag"] = "hart"
        map["mobile"] = MyApp.PHONE
        val toJson = Gson().toJson(map)
        Logger.e("webSocket发送心跳$toJson")
        return toJson
    }

    // A socket dropped by close() may report after its successor opened: only the current one counts
    private fun lost(webSocket: WebSocket) {
        if (mSocket == null || webSocket == mSocket) IS_CONNECT = false
    }

    fun sendMsg(msg: String) {
        mSocket?.send(msg)
    }

    /** Drops the socket without the reconnect that its failure or a closing handshake would start. */
    fun close() {
        IS_CONNECT = false
        dropped = mSocket
        mSocket?.cancel()
        mSocket = null
    }
}
