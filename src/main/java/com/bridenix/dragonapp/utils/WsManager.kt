package com.bridenix.dragonapp.utils

import android.os.Handler
import com.google.gson.Gson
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

class WsManager {

    private var mSocket: WebSocket? = null
    private var sendTime: Long = 0
    /**
     * Handler() binds to the looper of the thread that first touches instance, so that thread must
     * have a looper; heartbeats run on it.
     */
    private var mHandler = Handler()
    private var HEART_BEAT_RATE: Long = 2000
    private var WC_URL = "ws://ws.example:9501?mobile=10000000000"

    companion object {
        val instance: WsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WsManager()
        }
    }

    fun startWebSocket() {
        val client = OkHttpClient.Builder()
            .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
            .build()
        val request = Request.Builder()
            .url("ws://lost:8081/websocket/8")
            .build()
        val listener = EchoWebSocketListener()
        // The first heartbeat fires after 2000 ms; until onOpen sets mSocket the send is skipped.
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
            Logger.e("webSocket连接成功")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Logger.e("webSocket连接失败，重新连接" + t.message)

            super.onFailure(webSocket, t, response)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            Logger.e("webSocket连接失败，重新连接$reason")
            // Reconnects through the shared instance, building a new client and socket.
            WsManager.instance.startWebSocket()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            Logger.e("webSocket收到的是String消息，$text")
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            Logger.e("webSocket收到的是byte消息，" + bytes.hex())
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Logger.e("webSocket连接失败，重新连接$reason")
            WsManager.instance.startWebSocket()
        }
    }

    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            //心跳，这里只是简单发送内容了，具体的根据实际需求来替换吧
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                var b = sendData()
                mSocket?.send(b)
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
        map["mobile"] = "10000000000"
        val toJson = Gson().toJson(map)
        Logger.e("webSocket发送心跳$toJson")
        return toJson
    }


}
