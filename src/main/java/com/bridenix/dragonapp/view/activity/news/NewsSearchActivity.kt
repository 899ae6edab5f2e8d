/*
 * Searches news by title in pages of 20. Each request sends the page counter, the limit and the
 * current search text through the view model. The observed list replaces the adapter's data on
 * page 1 and is appended on later pages. Pull-to-refresh and the search button reset the counter
 * to 1, and load-more raises it before it asks for the next page.
 */
package com.bridenix.dragonapp.view.activity.news

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.view.adapter.NewsListAdapter
import com.bridenix.dragonapp.viewmodel.MainVM
import kotlinx.android.synthetic.main.activity_news_search.*

class NewsSearchActivity(private val layout :Int = R.layout.activity_news_search): BaseActivity<MainVM>(){

    override fun getLayout(): Int = layout
    private lateinit var mAdapter : NewsListAdapter
    // One-based page counter. The observer reads it to choose between replacing and appending, so
    // it must be set before initData runs.
    private var page =1
    // Empty until the search button is tapped, so requests before that send an empty title.
    private var searchTitle = ""


    override fun initView(savedInstanceState: Bundle?) {
        sl_news_list.setColorSchemeResources(R.color.home_color)
        sl_news_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                this@NewsSearchActivity.page = 1
                initData()
            }
        })
        mAdapter = NewsListAdapter()
        rl_news_search.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(rl_news_search)
        mAdapter.setOnLoadMoreListener({
            // Raised before the request. For example, after a full first page, scrolling to the
            // end asks for page 2 and the result is appended.
            page++
            initData()
        }, rl_news_search)
        ll_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Stored trimmed so later refresh and load-more requests repeat the same query.
                searchTitle = et_search.text.toString().trim()
                page = 1
                initData()
            }
        })
    }

    override fun initData() {
        val httpParams = HttpParams()
        httpParams.put("page",page)
        // Must match the size threshold that the observer uses to detect the last page.
        httpParams.put("limit",20)
        httpParams.put("title",searchTitle)
        vm.getNewsList(httpParams)
    }

    override fun liveData() {
        vm.getNewsListData().observe(this, Observer {
            sl_news_list.isRefreshing = false
            // A failed load-more is marked failed and gives its page back, so a retry asks for it again.
            if (it == null && page > 1) {
                page--
                mAdapter.loadMoreFail()
            }
            it?.let {
                if (page == 1){
                    mAdapter.setNewData(it)
                }else{
                    mAdapter.addData(it)
                }
                // A short page is taken as the last one. For example, 35 matches give 20, so
                // loading more stays enabled, and then 15, so loading more ends.
                if(it.size < 20){
                    mAdapter.loadMoreEnd()
                }else{
                    mAdapter.loadMoreComplete()
                }
            }
        })
    }
}
