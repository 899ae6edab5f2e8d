/*
 * Shows the user's applications filtered by the "type" intent extra. initData sends that type to
 * ApplyVM, and the observer in liveData stops the refresh spinner and hands the result to the
 * adapter. Pull-to-refresh and a successful cancel inside the adapter both rerun initData.
 */
package com.bridenix.dragonapp.view.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.view.adapter.ApplyListAdapter
import com.bridenix.dragonapp.viewmodel.ApplyVM
import kotlinx.android.synthetic.main.activity_applay_list.*

/**
 *description:申请列表
 */
class ApplyListActivity(private val layout:Int= R.layout.activity_applay_list) : BaseActivity<ApplyVM>(){


    private lateinit var mAdapter: ApplyListAdapter


    override fun getLayout(): Int {
        return layout
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The adapter calls this lambda after a cancel request returns code 200, so the list is
        // reloaded from the server.
        mAdapter=ApplyListAdapter{
            initData()
        }

        sw.setColorSchemeResources(R.color.home_color)
        sw.setOnRefreshListener {
            initData()
        }

        rl_list.layoutManager=LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rl_list)
        // Setting isRefreshing directly only shows the spinner and does not call the refresh
        // listener; the observer in liveData turns it off.
        sw.isRefreshing=true
    }

    override fun initData() {
        val params=HttpParams()
        params.put("type",intent.getStringExtra("type"))
        vm.applyList(params)
    }

    override fun liveData() {
        vm.applyList.observe(this, Observer {
            sw.isRefreshing=false
            // setNewData replaces the whole list, so each reload discards the earlier rows instead
            // of appending to them.
            mAdapter.setNewData(it)
            mAdapter.emptyView=LayoutInflater.from(this).inflate(R.layout.view_empty,null)
        })
    }


}
