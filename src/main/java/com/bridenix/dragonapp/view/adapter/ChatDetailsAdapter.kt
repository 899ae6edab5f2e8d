/*
 * Binds chat messages into a list with two layouts: view type 1 uses item_msg_txt_end and view
 * type 2 uses item_msg_txt_start. The layouts are registered in init, and
 * BaseMultiItemQuickAdapter picks one for each MsgDetilsEntity. convert branches first on the view
 * type, then on item.type: 1 is an image, 2 a file, and any other value is text. Each branch shows
 * one content view and hides the others, because rows are recycled and would otherwise keep the
 * previous message's visibility. End-side rows also read the shared ChatActivity.tagList to decide
 * whether the progress spinner shows for the message's time.
 */
package com.bridenix.dragonapp.view.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.library.bubbleview.BubbleTextView
import com.lxj.xpopup.XPopup
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.ImageLoader
import com.bridenix.dragonapp.helper.options
import com.bridenix.dragonapp.helper.gone
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.visible
import com.bridenix.dragonapp.model.MsgDetilsEntity
import com.bridenix.dragonapp.view.activity.ChatActivity
import com.bridenix.dragonapp.weight.ZQImageViewRoundOval

/**
 * 聊天适配器
 */
class ChatDetailsAdapter : BaseMultiItemQuickAdapter<MsgDetilsEntity, BaseViewHolder>(ArrayList()) {

    /**
     * Registers the two view types; an item's itemType must be 1 or 2 to map to one of these
     * layouts.
     */
    init {
        addItemType(1,R.layout.item_msg_txt_end)
        addItemType(2,R.layout.item_msg_txt_start)

    }


    /**
     * The icon shape settings are reapplied on every bind, so a holder reused from another row
     * always ends up with type 1 and radius 15.
     */
    override fun convert(helper: BaseViewHolder, item: MsgDetilsEntity) {
        val itemView = helper.itemView
        if (helper.itemViewType == 1) {//右侧
            itemView.findViewById<ZQImageViewRoundOval>(R.id.end_icon).load(item.companyAvatar)
            itemView.findViewById<ZQImageViewRoundOval>(R.id.end_icon).type = 1
            itemView.findViewById<ZQImageViewRoundOval>(R.id.end_icon).roundRadius = 15
            // Tints the spinner gray by multiplying its indeterminate drawable with the gray
            // color.
            itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(itemView.context, R.color.gray), PorterDuff.Mode.MULTIPLY)
            // A time of 0 always hides the spinner. A nonzero time shows it unless
            // ChatActivity.tagList already contains that time: time 42 with tagList [42] hides it,
            // and time 42 with tagList [7] shows it.
            if (item.time != 0L){
                if (ChatActivity.tagList.contains(item.time)){
                    itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBar).gone()
                }else{
                    itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBar).visible()
                }
            }else{
                itemView.findViewById<ContentLoadingProgressBar>(R.id.progressBar).gone()
            }

            when(item.type) {
              1-> {
                  // Tapping the image opens an XPopup image viewer for item.content, with this
                  // image view as the source view and ImageLoader loading the picture.
                  itemView.findViewById<ImageView>(R.id.img_user_end).setOnClickListener(object : View.OnClickListener{
                      override fun onClick(view: View?) {
                          XPopup.Builder(itemView.context)
                              .asImageViewer(itemView.findViewById<ImageView>(R.id.img_user_end), item.content,ImageLoader())
                              .show()
                      }

                  })
                  itemView.findViewById<ImageView>(R.id.img_user_end).visible()
                  itemView.findViewById<BubbleTextView>(R.id.end_text).gone()
                  itemView.findViewById<LinearLayout>(R.id.ll_file).gone()
                  // Here item.content holds the image source, which Glide loads with the shared
                  // options.
                  Glide.with(mContext).load(item.content).apply(options).into(itemView.findViewById<ImageView>(R.id.img_user_end))
              }
                // File rows show only item.filename; item.content is not displayed on this side.
                2->{//文件
                    itemView.findViewById<TextView>(R.id.tv_file_name).text = item.filename
                    itemView.findViewById<ImageView>(R.id.img_user_end).gone()
                    itemView.findViewById<BubbleTextView>(R.id.end_text).gone()
                    itemView.findViewById<LinearLayout>(R.id.ll_file).visible()

                }
                else -> {
                    itemView.findViewById<BubbleTextView>(R.id.end_text).text = item.content
                    itemView.findViewById<ImageView>(R.id.img_user_end).gone()
                    itemView.findViewById<BubbleTextView>(R.id.end_text).visible()
                    itemView.findViewById<LinearLayout>(R.id.ll_file).gone()
                }


            }


        }
        // Start-side rows have no file view or spinner handling, so each branch here toggles only
        // the image and the text bubble.
        if (helper.itemViewType == 2) {
            itemView.findViewById<ZQImageViewRoundOval>(R.id.start_icon).type = 1
            itemView.findViewById<ZQImageViewRoundOval>(R.id.start_icon).roundRadius = 15
            itemView.findViewById<ZQImageViewRoundOval>(R.id.start_icon).load(item.serviceAvatar)
            when (item.type) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.img_user_start).visible()
                    itemView.findViewById<BubbleTextView>(R.id.start_text).gone()
                    Glide.with(mContext).load(item.content).apply(options).into(itemView.findViewById<ImageView>(R.id.img_user_start))
                }
                2 -> {//文件
                    itemView.findViewById<BubbleTextView>(R.id.start_text).text = item.content
                    itemView.findViewById<ImageView>(R.id.img_user_start).gone()
                    itemView.findViewById<BubbleTextView>(R.id.start_text).visible()
                    // This replaces the text set two lines above, so a file bubble reads the fixed
                    // prefix followed by item.filename.
                    itemView.findViewById<BubbleTextView>(R.id.start_text).text = "文件发送成功：${item.filename}"
                    itemView.findViewById<BubbleTextView>(R.id.start_text).setTextColor(mContext.resources.getColor(R.color.back))
                }
                else -> {
                    itemView.findViewById<BubbleTextView>(R.id.start_text).text = item.content
                    itemView.findViewById<BubbleTextView>(R.id.start_text).setTextColor(mContext.resources.getColor(R.color.back))
                    itemView.findViewById<ImageView>(R.id.img_user_start).gone()
                    itemView.findViewById<BubbleTextView>(R.id.start_text).visible()
                }
            }

        }

    }

}
