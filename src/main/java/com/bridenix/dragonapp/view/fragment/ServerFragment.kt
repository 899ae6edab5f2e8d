/*
 * Shows a menu of service tiles and turns each tap into a screen launch or a toast. onCreateView
 * inflates the layout. Then onLazyInitView wires every tile to this fragment as its click
 * listener, and it must run after the view exists. onClick switches on the view id. Five tiles
 * open ApplyMainActivity with a title and an Int type. Five more open ChatActivity with a String
 * type, from inside a checkLogin block. The last tile only shows a toast. newInstance stores two
 * strings in the arguments, and onCreate reads them back.
 */
package com.bridenix.dragonapp.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.checkLogin
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.view.activity.ChatActivity
import com.bridenix.dragonapp.view.activity.business.ApplyMainActivity
import me.yokeyword.fragmentation.SupportFragment

/**
 * A simple [Fragment] subclass.
 * Use the [ServerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ServerFragment : SupportFragment(), View.OnClickListener {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    override fun onClick(v: View?) {
        // A null view or an id not listed here matches no branch, so the tap does nothing.
        when(v?.id) {
            //圆梦会议室
            R.id.fm_meeting -> {
                val intent = Intent(activity, ApplyMainActivity::class.java)
                intent.putExtra("titleName","会议室申请")
                // This "type" extra is an Int, while the chat tiles below put a String under the
                // same key, so a reader must use the getter matching the tile's type.
                intent.putExtra("type", 3)
                // activity is null once the fragment is detached, and let then skips the launch.
                activity?.let { it.startActivityTime(intent) }
            }

            //移动工位
            R.id.ll_station -> {
                val intent = Intent(activity, ApplyMainActivity::class.java)
                intent.putExtra("titleName","移动工位申请")
                intent.putExtra("type", 4)
                activity?.let { it.startActivityTime(intent) }
            }

            //种子屋
            R.id.ll_seed_house -> {
                val intent = Intent(activity, ApplyMainActivity::class.java)
                intent.putExtra("titleName","种子屋申请")
                intent.putExtra("type", 5)
                activity?.let { it.startActivityTime(intent) }
            }

            //业务中心
            R.id.ll_business -> {
                val intent = Intent(activity, ApplyMainActivity::class.java)
                intent.putExtra("titleName","业务申请")
                intent.putExtra("type", 6)
                activity?.let { it.startActivityTime(intent) }
            }

            //活动申请
            R.id.ll_activity -> {
                val intent = Intent(activity, ApplyMainActivity::class.java)
                intent.putExtra("titleName","活动申请")
                intent.putExtra("type", 7)
                activity?.let { it.startActivityTime(intent) }
            }

            //工商服务
            R.id.ll_services_business -> {
                // The intent is built and launched only inside the block handed to checkLogin, so
                // whether the chat screen opens is up to that helper.
                activity?.let { it.checkLogin {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("titleName","工商服务")
                    // Unlike the apply tiles, the type here is a String code, for example "1001"
                    // for this tile.
                    intent.putExtra("type", "1001")
                    // activity is read again inside the block rather than reused from the outer
                    // let, so a null activity at that moment skips the launch.
                    activity?.let { it.startActivityTime(intent) }
                }
                }
            }

            //税务服务
            R.id.ll_services_taxation -> {
                activity?.let { it.checkLogin {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("titleName","税务服务")
                    intent.putExtra("type", "1002")
                    activity?.let { it.startActivityTime(intent) }
                }
                }
            }

            //财政服务
            R.id.ll_finance_taxation -> {
                activity?.let { it.checkLogin {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("titleName","财政服务")
                    intent.putExtra("type", "1003")
                    activity?.let { it.startActivityTime(intent) }
                }
                }
            }


            //社保服务
            R.id.ll_security_taxation -> {
                activity?.let { it.checkLogin {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("titleName","社保服务")
                    intent.putExtra("type", "1004")
                    activity?.let { it.startActivityTime(intent) }
                }
                }
            }

            //银行服务
            R.id.ll_bank_taxation -> {
                activity?.let { it.checkLogin {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("titleName","银行服务")
                    intent.putExtra("type", "1005")
                    activity?.let { it.startActivityTime(intent) }
                }
                }
            }

            //功能开发中
            R.id.ll_control -> {
                // This tile starts no screen, it only shows a toast.
                showToast("正在开发中,敬请期待")
            }

        }

    }
    /**
     * The arguments bundle is null when the fragment was built without newInstance, and then
     * param1 and param2 stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_server, container, false)
    }


    /**
     * Listener wiring happens in this lazy callback of SupportFragment rather than in
     * onCreateView. requireView throws IllegalStateException if the view from onCreateView is not
     * there yet.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initOnclick()
    }

    private fun initOnclick() {
        // Each generic type must match the view class in fragment_server; if an id is missing from
        // that layout, findViewById returns null and this call throws.
        requireView().findViewById<FrameLayout>(R.id.fm_meeting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_station).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_seed_house).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_business).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_activity).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_services_business).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_services_taxation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_finance_taxation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_security_taxation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_bank_taxation).setOnClickListener(this)
        // Despite its ll_ prefix, ll_control is looked up as an ImageView.
        requireView().findViewById<ImageView>(R.id.ll_control).setOnClickListener(this)
    }
    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ServerFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            ServerFragment().apply {
                // The defaults are empty strings, so a fragment made by this factory gets ""
                // rather than null for an omitted parameter.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
