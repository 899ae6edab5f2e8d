/*
 * Shows a paged list of news items of the type given by param1, with pull-to-refresh and the
 * adapter's load-more. The page field is the shared state: refresh resets it to 1, load-more
 * increments it, and initData sends the current value with a limit of 20 to MainVM.getNewsList.
 * The LiveData observer then uses the same page to choose between replacing and appending the
 * list, and rolls the page back when a later page fails. All setup runs from onLazyInitView, where
 * vm is created before any request or observer uses it.
 */
package com.bridenix.dragonapp.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lzy.okgo.model.HttpParams
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.view.adapter.NewsListAdapter
import com.bridenix.dragonapp.viewmodel.MainVM
import me.yokeyword.fragmentation.SupportFragment

internal const val NEWS_ARG_PARAM1 = "param1"
internal const val NEWS_ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [NewsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NewsFragment : SupportFragment() {
    /**
     * Marked lateinit and assigned in initView, so the observer and the load-more callback depend
     * on initView having run.
     */
    private lateinit var mAdapter: NewsListAdapter
    private var param1: String? = null
    private var param2: String? = null
    private var vm: MainVM? = null
    /**
     * One-based number of the most recent page requested; the observer reads it to tell the first
     * page from later ones.
     */
    private var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(NEWS_ARG_PARAM1)
            param2 = it.getString(NEWS_ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initView()
    }

    private fun initView() {
        vm = ViewModelProviders.of(this).get(MainVM::class.java)
        view!!.findViewById<SwipeRefreshLayout>(R.id.sl_news_list)
            .setColorSchemeResources(R.color.home_color)
        // A pull resets paging to page 1, so the next result replaces the list instead of
        // extending it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.sl_news_list).setOnRefreshListener {
            page = 1
            initData()
            view?.findViewById<SwipeRefreshLayout>(R.id.sl_news_list)?.isRefreshing = true
        }
        // Shows the spinner for the first load; the observer hides it when any result arrives,
        // null included.
        view?.findViewById<SwipeRefreshLayout>(R.id.sl_news_list)?.isRefreshing = true
        mAdapter = NewsListAdapter()
        view!!.findViewById<RecyclerView>(R.id.rl_news_list).layoutManager =
            LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.rl_news_list))
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setOnLoadMoreListener(
            {
                // Moves to the next page before requesting it; the observer undoes this if that
                // request comes back null.
                page++
                initData()
            },
            view!!.findViewById(R.id.rl_news_list)
        )
        // The first request is sent before the observer is attached; LiveData hands its latest
        // value to a newly active observer, so the result is still handled.
        initData()
        initLiveData()
    }

    /**
     * Builds the request from the current page, a fixed limit of 20 and param1 as the type; the
     * limit must match the size check in the observer that ends load-more.
     */
    private fun initData() {
        val params = HttpParams()
        params.put("page", page)
        params.put("limit", 20)
        params.put("type", param1)

        vm?.getNewsList(params)
    }

    private fun initLiveData() {
        vm?.getNewsListData()?.observe(this, Observer {
            view!!.findViewById<SwipeRefreshLayout>(R.id.sl_news_list).isRefreshing = false
            // A failed load-more is marked failed and gives its page back, so a retry asks for it again.
            if (it == null && page > 1) {
                page--
                mAdapter.loadMoreFail()
            }
            // Page 1 replaces the list and later pages append to it. A batch smaller than the
            // limit marks the end: 20 items on page 2 keeps load-more on, while 7 items ends it. A
            // null on page 1 only stops the spinner.
            it?.let {
                if (page == 1)
                    mAdapter.setNewData(it)
                else
                    mAdapter.addData(it)
                if (it.size < 20)
                    mAdapter.loadMoreEnd()
                else
                    mAdapter.loadMoreComplete()

            }

        })

    }

    private fun init() {

    }

    /**
     * Stores both params under the NEWS_ keys; param1 defaults to an empty string, which initData
     * then sends as the type.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NewsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            NewsFragment().apply {
                arguments = Bundle().apply {
                    putString(NEWS_ARG_PARAM1, param1)
                    putString(NEWS_ARG_PARAM2, param2)
                }
            }
    }
}
