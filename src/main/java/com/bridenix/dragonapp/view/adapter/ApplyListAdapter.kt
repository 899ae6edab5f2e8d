/*
 * Binds each application record to an item_apply row. The type code picks the title and icon, and
 * the status code picks the status text, its colour and whether the cancel button shows. Cancel
 * asks for confirmation in an XPopup dialog, posts the item id to API_APPLY_CANCLE, and on a 200
 * response invokes the constructor callback so the owning screen can reload.
 */
package com.bridenix.dragonapp.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.API_APPLY_CANCLE
import com.bridenix.dragonapp.helper.JsonDialogCallBack
import com.bridenix.dragonapp.helper.gone
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.visible
import com.bridenix.dragonapp.model.ApplyListData
import com.bridenix.dragonapp.model.BaseMsgEntity

class ApplyListAdapter(val callBack:()->Unit):BaseQuickAdapter<ApplyListData,BaseViewHolder>(R.layout.item_apply,ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: ApplyListData) {
        helper.itemView.let {
            it.findViewById<TextView>(R.id.tv_time).text=item.create_at
            // Only codes 3 through 7 set a name and icon; any other code leaves those views as the
            // recycled row last had them.
            when (item.type) {
                7->{
                    it.findViewById<TextView>(R.id.tv_name).text="活动申请"
                    it.findViewById<ImageView>(R.id.img_icon).load(R.mipmap.home_icon_huodong)
                }

                6->{
                    it.findViewById<TextView>(R.id.tv_name).text="业务申请"
                    it.findViewById<ImageView>(R.id.img_icon).load(R.mipmap.home_icon_yewu)
                }

                5->{
                    it.findViewById<TextView>(R.id.tv_name).text="种子屋申请"
                    it.findViewById<ImageView>(R.id.img_icon).load(R.mipmap.home_icon_zhongziwu)
                }

                3->{
                    it.findViewById<TextView>(R.id.tv_name).text="会议室申请"
                    it.findViewById<ImageView>(R.id.img_icon).load(R.mipmap.home_icon_huiyishi)
                }

                4->{
                    it.findViewById<TextView>(R.id.tv_name).text="移动工位申请"
                    it.findViewById<ImageView>(R.id.img_icon).load(R.mipmap.home_icon_yidonggongwei)
                }
            }
            // Cancel is hidden and the status colour reset before the status switch because rows
            // are recycled. Without this, a row reused after a status 0 item would keep the cancel
            // button and the highlight colour.
            it.findViewById<TextView>(R.id.tv_cancel).gone()
            it.findViewById<TextView>(R.id.tv_status).setTextColor(mContext.resources.getColor(R.color.text_color))
            // Only status 0, awaiting review, shows the cancel button and gets the read colour.
            // Statuses 1, 2 and 3 only change the text, and any other value leaves the previous
            // text.
            when (item.status) {
                0->{
                    it.findViewById<TextView>(R.id.tv_status).text="待审核"
                    it.findViewById<TextView>(R.id.tv_cancel).visible()
                    it.findViewById<TextView>(R.id.tv_status).setTextColor(mContext.resources.getColor(R.color.read))
                }
                1->{
                    it.findViewById<TextView>(R.id.tv_status).text="审核通过"
                }
                2->{
                    it.findViewById<TextView>(R.id.tv_status).text="已拒绝"
                }
                3->{
                    it.findViewById<TextView>(R.id.tv_status).text="已取消"
                }
            }

            // The listener is replaced on every bind, so it always captures the item currently
            // shown in this row.
            it.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                XPopup.Builder(mContext)
                    .asConfirm("提示","是否取消申请？"){
                    val params=HttpParams()
                        params.put("id",item.id)
                    OkGo.post<BaseMsgEntity>(API_APPLY_CANCLE).params(params).execute(object:JsonDialogCallBack<BaseMsgEntity>(BaseMsgEntity::class.java,mContext){
                        override fun onSuccess(response: Response<BaseMsgEntity>?) {
                            // Success needs a non-null response and body with code 200. Any other
                            // outcome shows the server's msg, or a generic network-error text when
                            // the body or msg is missing.
                            if(response!=null&&response.body()!=null&&response.body().code==200){
                                showToast("取消成功")
                                // ApplyListActivity passes a callback that reruns its data load,
                                // so the list refreshes after a cancel.
                                callBack()
                            }else{
                                showToast(response?.body()?.msg?:"网络请求异常，请稍后再试")
                            }
                        }

                        override fun onError(response: Response<BaseMsgEntity>?) {
                            // The base callback's error handling runs first, and then the
                            // cancel-failed toast is shown.
                            super.onError(response)
                            showToast("取消失败")
                        }
                    })
                }.show()
            }
        }
    }
}
