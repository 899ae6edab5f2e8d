/*
 * Binds news items into item_news rows and opens NewsMainActivity for the tapped item. item may be
 * null, so each field is read with safe calls and the image falls back to an empty source.
 */
package com.bridenix.dragonapp.view.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.model.NewsListData
import com.bridenix.dragonapp.view.activity.news.NewsMainActivity

/**
 * 新闻列表adapter
 */

class NewsListAdapter : BaseQuickAdapter<NewsListData, BaseViewHolder>(R.layout.item_news, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: NewsListData?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.item_news_title).text = item?.title
        itemView.findViewById<ImageView>(R.id.item_news_img).load(item?.img ?: "")
        itemView.findViewById<TextView>(R.id.item_news_time).text = item?.create_at

        // The tapped item's id is passed under the key "id"; the extra is null when item is null.
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, NewsMainActivity::class.java)
            intent.putExtra("id", item?.id)
            mContext.startActivityTime(intent)
        }
    }
}
