/*
 * Runs a one-to-one chat screen for the service code passed in the launching Intent. It loads
 * history through ChatVM, shows it in a bottom-anchored list, and sends outgoing text and file
 * messages as JSON maps over the shared WsManagerJava socket. The single send button also acts as
 * a file picker, and its mode comes from the tag that the input box's watcher sets. A picked file
 * is shown locally at once and uploaded through ChatVM, and the upload result observed in liveData
 * becomes the socket message. Incoming messages and receipts arrive through EventBus, so the
 * activity registers in initView and unregisters in onDestroy.
 */
package com.bridenix.dragonapp.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.orhanobut.logger.Logger
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.EPSoftKeyBoardListener
import com.bridenix.dragonapp.helper.EasyPermissions
import com.bridenix.dragonapp.helper.isImageFile
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.model.MsgDetilsEntity
import com.bridenix.dragonapp.model.MsgEvent
import com.bridenix.dragonapp.model.MsgReturnEntity
import com.bridenix.dragonapp.utils.ChoseFielUtils
import com.bridenix.dragonapp.utils.TimeUtil
import com.bridenix.dragonapp.utils.WsManagerJava
import com.bridenix.dragonapp.view.adapter.ChatDetailsAdapter
import com.bridenix.dragonapp.viewmodel.ChatVM
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity(private val layoutRes: Int = R.layout.activity_chat) : BaseActivity<ChatVM>(){
    companion object{
        /**
         * Shared by all instances. Time values from request-3 receipts are appended here, and
         * initData replaces the list with an empty one each time a chat loads its data.
         */
        var tagList:ArrayList<Long> = ArrayList()
    }
    private lateinit var mAdapter:ChatDetailsAdapter
    /**
     * Code of the other party. It is the "to" of outgoing messages, the "service" parameter of the
     * history request and the sender filter for incoming messages.
     */
    private var serverCode = ""
    override fun getLayout(): Int {
        return layoutRes
    }
    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setTitle(intent.getStringExtra("titleName"))
        serverCode = intent.getStringExtra("type")
        et_msg_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
               // Tag 1 means send text and tag 2 means pick a file. The label follows the tag, so
               // clearing the box switches the button back to file mode.
               if(et_msg_content.text.toString().isNotEmpty()){
                   tv_msg.text ="发送消息"
                   tv_msg.setTag(1)
               }else{
                   tv_msg.text ="发送文件"
                   tv_msg.setTag(2)
               }
            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        tv_msg.setOnClickListener {
            // Until the first text change no tag is set, so a click before any typing falls
            // through to the file-picker branch.
            if(tv_msg.getTag()==1){
               val s = et_msg_content.text.toString()
                // Whitespace-only input is rejected with a toast and left in the box. Otherwise
                // the text is sent and the box is cleared.
                if(s.isBlank()){
                    showToast("请输入内容")
                }else{
                    sendMsg(s)
                    et_msg_content.setText("")
                }
            }else{
                // Storage permissions are requested before each picker launch. Once granted, a
                // chooser for any MIME type opens with request code 1, and its result arrives in
                // onActivityResult.
                EasyPermissions.create(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback { isAllGranted ->
                        if (isAllGranted) {
                            val intent:Intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.setType("*/*")
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            startActivityForResult(intent, 1)
                        } else {
                            showToast("权限获取失败，请在设置里面打开")
                        }
                    }.request(this@ChatActivity)
            }
        }
        mAdapter = ChatDetailsAdapter()
        rl_list.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(this)
        // Anchors the content at the bottom, so the newest messages sit next to the input box.
        mLayoutManager.stackFromEnd = true
        rl_list.layoutManager = mLayoutManager
        mAdapter.bindToRecyclerView(rl_list)
        // From here until onDestroy, onMessageEvent receives socket events on the main thread.
        EventBus.getDefault().register(this@ChatActivity)
        val softKeyBoardListener = EPSoftKeyBoardListener(this)
        // Scrolling to the last item on both keyboard show and hide keeps the newest message
        // visible after the list is resized.
        softKeyBoardListener.setListener(this,object : EPSoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardHide(height: Int) {
                rl_list.scrollToPosition(mAdapter.itemCount - 1)
            }
            override fun keyBoardShow(height: Int) {
                rl_list.scrollToPosition(mAdapter.itemCount - 1)
            }
        })
    }
    override fun initData() {
        // Clears receipt times left from a previous chat before history is requested. The response
        // comes back through vm.liveData.
        tagList = ArrayList()
        var params = HttpParams()
        params.put("service", serverCode)
        vm.getChatList(params,this)
    }
    override fun liveData() {
        // Each emission replaces the whole list. The old header is removed first so that headers
        // don't pile up, and a new one is stamped with the current time in whole seconds (1234567
        // ms gives 1234).
        vm.liveData.observe(this,androidx.lifecycle.Observer {
            mAdapter.removeAllHeaderView()
            val view: View = LayoutInflater.from(this).inflate(R.layout.view_chat_detatils_top, null)
            val chatTime = view.findViewById<TextView>(R.id.top_chat_time)
            chatTime.text = TimeUtil.getChatTimeStr(System.currentTimeMillis()/1000)
            mAdapter.setNewData(it)
            mAdapter.addHeaderView(view)
        })
        // A null upload result sends nothing. Otherwise the returned type, url, name and time make
        // up the socket message.
        vm.upLoadFiel.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                val map = HashMap<String, String>()
                map["flag"] = "msg"
                map["to"] = serverCode
                map["from"] = MyApp.PHONE
                map["type"] = it.type.toString()
                map["content"] = it.url
                map["filename"] = it.name
                map["service"] = "1"
                map["time"] = it.time.toString()
                WsManagerJava.getInstance().sendMsg(Gson().toJson(map))
            }
        })
    }
    /**
     * When the socket reports no connection, the connection is restarted and this text isn't sent
     * or queued, so the user has to send it again.
     */
    fun sendMsg(msg: String) {
        if (!WsManagerJava.getInstance().IS_CONNECT) {
            showToast("正在连接聊天服务器，请稍后再试！")
            WsManagerJava.getInstance().close()
            WsManagerJava.getInstance().startWebSocket()
            return
        }
        // One time value in whole seconds goes both into the JSON and into the local bubble.
        var time =  System.currentTimeMillis()/1000
        val map = HashMap<String, String>()
        map["flag"] = "msg"
        map["to"] = serverCode
        map["from"] = MyApp.PHONE
        // Type 3 marks text. sendFile uses 1 for images and 2 for other files.
        map["type"] = "3"
        map["content"] = msg
        map["filename"] = "文字消息"
        map["service"] = "1"
        map["time"] = time.toString()
        WsManagerJava.getInstance().sendMsg(Gson().toJson(map))
        //  自己发送的
        addData(MsgDetilsEntity(MyApp.URL_ICON,"我自己",msg,"无","","","","",time,3,1))
    }

    /**
     * Used for both own and incoming messages, so either kind scrolls the list to its newest item.
     */
    private fun addData(data:MsgDetilsEntity){
        mAdapter.addData(data)
        rl_list.scrollToPosition(mAdapter.itemCount - 1)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MsgEvent<String>) {
        // Request 1 is an incoming message: it is marked service 2 and added only when its sender
        // matches serverCode, so traffic from other chats is ignored. Request 3 records a
        // non-empty time as a Long and redraws the whole list. Any other request value is ignored.
        if (event.request == 1) {
            val chatEntity = Gson().fromJson<MsgDetilsEntity>(event.data, MsgDetilsEntity::class.java)
            chatEntity.service = 2
            if(chatEntity.from ==serverCode){
                addData(chatEntity)
            }
        }else if(event.request==3){
            var chatEntity = Gson().fromJson<MsgReturnEntity>(event.data, MsgReturnEntity::class.java)
            if(chatEntity.time.isNotEmpty()){
                tagList.add(chatEntity.time.toLong())
            }
            mAdapter.notifyDataSetChanged()
        }
    }
    var myPre = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * requestCode isn't checked, so any OK result is treated as a picked file. file: URIs use
     * their path directly; other URIs go through ChoseFielUtils, with getPath above API 19 and
     * getRealPathFromURI otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var mUri: Uri? = data?.data
            var filePath =""
            if ("file".equals(mUri?.getScheme(),true)) {
                filePath = mUri?.getPath().toString()
                val  mFile = HttpParams()
                mFile.put("file",File(filePath))
                sendFile(filePath)
                return
            } else {
                if (Build.VERSION.SDK_INT > 19) {
                    filePath = ChoseFielUtils.getPath(this, mUri)
                } else {
                    filePath = ChoseFielUtils.getRealPathFromURI(this, mUri)
                }
            }
            Logger.e("文件路径${filePath}")
            sendFile(filePath)

        }
    }

    /**
     * An image keeps its path as content (type 1); any other file gets empty content (type 2). The
     * local bubble is added before the upload starts, using the same timeStamp that is passed to
     * uploadFiel.
     */
    private fun sendFile(filePath:String) {
        var content = filePath
        var timeStamp = System.currentTimeMillis() / 1000
        var fileName = (File(filePath)).name
        var type = 0
        if (filePath.isImageFile()) { //图片类型消息
            type =1
        }else{
            content = ""
            type =2
        }
        addData(MsgDetilsEntity(MyApp.URL_ICON, "我自己", content, fileName, "", "", "", "", timeStamp, type, 1))
        var videoParams = HttpParams()
        videoParams.put("file",File(filePath))
        vm.uploadFiel(videoParams,timeStamp)
    }
}
