/*
 * Lists the user's messages from MainVM, with pull-to-refresh, an empty placeholder and reloads
 * driven by lifecycle and EventBus events. onLazyInitView builds the view model and adapter,
 * requests the list and then observes it; the request comes before the observer, but its result
 * still arrives through LiveData. Refresh, onResume and a request-1 event all go through
 * requestMsgList, and the single observer both fills the adapter and ends the refresh spinner.
 */
package com.bridenix.dragonapp.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.model.MsgDetilsEntity
import com.bridenix.dragonapp.model.MsgEvent
import com.bridenix.dragonapp.view.adapter.MsgListAdapter
import com.bridenix.dragonapp.viewmodel.MainVM

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_message.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : SupportFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Nullable and set only in init, so calls made through vm?. before the lazy setup, such as
     * from onResume or an early event, are skipped.
     */
    private var vm: MainVM? = null
    private var mAdapter: MsgListAdapter? = null
    /**
     * Shown by the adapter in place of rows when its data is empty.
     */
    private var emptyView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // Registered here and unregistered only in onDestroy, so events keep arriving while the
        // fragment is off screen, and a view made anew does not register it twice.
        EventBus.getDefault().register(this);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    /**
     * Order matters: init creates vm and the adapter that initData and initLiveData rely on.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        init()
        initData()
        initLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    private fun init() {
        vm = ViewModelProviders.of(this).get(MainVM::class.java)
        sw_rl.setColorSchemeResources(R.color.home_color);
        sw_rl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initData()
            }
        })
        mAdapter = MsgListAdapter()
        // Inflated without a parent; the adapter takes it over as its empty view.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.view_empty, null)
        emptyView?.findViewById<TextView>(R.id.tv_title)?.text = "暂无消息"
        mAdapter?.setEmptyView(emptyView)
        msg_list.layoutManager = LinearLayoutManager(activity)
        mAdapter?.bindToRecyclerView(msg_list)
    }

    private fun initData() {
        vm?.requestMsgList()
    }

    override fun onResume() {
        super.onResume()
        // With an empty token the list is cleared locally rather than requested.
        if (MyApp.USER_TOKEN.isNotEmpty()) {
            vm?.requestMsgList()
        } else {
            mAdapter?.data?.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initLiveData() {
        vm?.getMsgList()?.observe(this, Observer {
            // Any emission ends the refresh spinner, even a null one; only a non-null list
            // replaces the adapter data.
            sw_rl.isRefreshing = false
            if (it != null) {
                mAdapter?.setNewData(it)
            }

        })
    }

    /**
     * MAIN delivery runs the reload on the UI thread; only request 1 acts, and it reloads the
     * whole list rather than changing one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msgEvent: MsgEvent<String>) {
        when (msgEvent.request) {
            1 -> {
                val data = Gson().fromJson(msgEvent.data, MsgDetilsEntity::class.java)
                data.service = 2
                initData()

            }
        }

    }

    companion object {

        /**
         * Packs both params into arguments, which onCreate reads back; each defaults to an empty
         * string.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            MessageFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
