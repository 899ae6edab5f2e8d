/*
 * Binds conversation summaries into item_msg_list rows and opens a chat when a row is tapped. Each
 * bind reshapes the avatar, shows or hides the unread badge, and fills in the name, last message
 * and time. The click goes through checkLogin before starting ChatActivity with titleName and type
 * extras taken from the item.
 */
package com.bridenix.dragonapp.view.adapter

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.checkLogin
import com.bridenix.dragonapp.helper.invisible
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.helper.visible
import com.bridenix.dragonapp.model.MsgListData
import com.bridenix.dragonapp.utils.TimeUtil
import com.bridenix.dragonapp.view.activity.ChatActivity
import com.bridenix.dragonapp.weight.ZQImageViewRoundOval

/**
 * 消息列表的适配器
 */

class MsgListAdapter : BaseQuickAdapter<MsgListData, BaseViewHolder>(R.layout.item_msg_list, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: MsgListData) {
        val itemView = helper.itemView
        itemView.findViewById<ZQImageViewRoundOval>(R.id.img_icon).type = 1
        itemView.findViewById<ZQImageViewRoundOval>(R.id.img_icon).roundRadius = 15
        itemView.findViewById<ZQImageViewRoundOval>(R.id.img_icon).load(
            item.serviceAvatar
        )
        // Using invisible rather than gone keeps the badge's space, so the row layout stays put; a
        // msgCount of 0 or below hides it.
        if (item.msgCount > 0) {
            itemView.findViewById<TextView>(R.id.tv_count).visible()
        } else {
            itemView.findViewById<TextView>(R.id.tv_count).invisible()
        }
        itemView.findViewById<TextView>(R.id.tv_name).text = item.serviceName
        itemView.findViewById<TextView>(R.id.tv_msg).text = item.lastMsg
        // The time is shown only when lastMsg is non-null and non-empty; else a recycled row's is cleared.
        if (item.lastMsg?.isNotEmpty() == true) {
            itemView.findViewById<TextView>(R.id.tv_time).text = TimeUtil.getChatTimeStr(item.addtime)
        } else {
            itemView.findViewById<TextView>(R.id.tv_time).text = ""
        }

        // The listener is replaced on every bind so it captures this row's current item;
        // ChatActivity starts only from inside the checkLogin callback.
        helper.itemView.setOnClickListener {
            mContext?.let { it1 ->
                it1.checkLogin {
                    val intent = Intent(mContext, ChatActivity::class.java)
                    intent.putExtra("titleName", item.serviceName)
                    intent.putExtra("type", item.to)
                    mContext?.startActivityTime(intent)
                }
            }
        }
    }
}
