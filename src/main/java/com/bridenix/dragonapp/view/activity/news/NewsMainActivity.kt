/*
 * Shows one news article: it takes an article id from the launching intent, asks the view model to
 * load it, and fills the title, time, source and HTML body when the observed LiveData emits. The
 * previous and next buttons take neighbour ids from the last loaded value and reload through
 * initData, as pull-to-refresh does. The spinner is turned on before each request and off in the
 * observer. The buttons stay hidden until the WebView finishes loading.
 */
package com.bridenix.dragonapp.view.activity.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.helper.gone
import com.bridenix.dragonapp.helper.getHtmlData
import com.bridenix.dragonapp.helper.visible
import com.bridenix.dragonapp.viewmodel.NewsVM
import kotlinx.android.synthetic.main.activity_news_main.*

/**
 * 新闻详情
 */
class NewsMainActivity : BaseActivity<NewsVM>(), View.OnClickListener {


    // Id of the article on screen; 0 when the intent has none, and replaced by a neighbour's id
    // before each prev/next reload.
    private var newsId = 0
    override fun getLayout(): Int = R.layout.activity_news_main
   override fun onClick(v: View?) {
        if (v?.id==R.id.tvNextList){
            // A missing value, neighbour or id all become 0, which the check below treats as no
            // next article, so the tap does nothing.
            val newsNext = vm.liveData.value?.articleNext?.id?:0
            if (newsNext!=0){
                // Scrolls back to the top so the new article opens at its head instead of at the
                // old scroll offset.
                scrollView.scrollTo(0,0)
                newsId = newsNext
                initData()
            }
        }else if (v?.id==R.id.tvPrevList){
            val newsPrev = vm.liveData.value?.articlePrev?.id?:0
            if (newsPrev!=0){
                scrollView.scrollTo(0,0)
                newsId = newsPrev
                initData()
            }
        }

    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        newsId = intent.getIntExtra("id",0)
        tvPrevList.setOnClickListener(this)
        tvNextList.setOnClickListener(this)
        web.getSettings().setJavaScriptEnabled(true)
        //不支持屏幕缩放
        web.getSettings().setSupportZoom(false)
        web.getSettings().setBuiltInZoomControls(false)
        web.getSettings().setDisplayZoomControls(false)
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Only a report of 100 percent shows the buttons, so they stay hidden while each
                // new body loads and cannot be tapped for a half-shown article.
                if (newProgress==100){
                    tvNextList.visible()
                    tvPrevList.visible()
                }else{
                    tvNextList.gone()
                    tvPrevList.gone()
                }
            }
        }
        sl_web.setColorSchemeColors(resources.getColor(R.color.home_color))
        sl_web.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                initData()
            }
        })
    }

    override fun initData() {
           // The observer clears this flag on every emission, null included.
           sl_web.isRefreshing = true
           vm.requestData(newsId)
    }

    override fun liveData() {
        vm.liveData.observe(this, Observer { t ->
            sl_web.isRefreshing = false
            // A null value only stops the spinner, and the article already on screen stays as it
            // was.
            if (t != null) {
                t?.let {
                    it.let {
                        tv_title.text = it.detail.title
                        tv_time.text = it.detail.create_at
                        tv_source.text = "来源：${it.detail.source}"
                        // The body is passed through getHtmlData and loaded as UTF-8 HTML with no
                        // base URL.
                        web.loadDataWithBaseURL(null, getHtmlData(it.detail.content), "text/html", "utf-8", null);
                        // When there is no previous article the label says so; tapping it does
                        // nothing, because its id resolves to 0.
                        it.articlePrev?.let {
                            tvPrevList.text = "上一篇：${it.title}"
                        }?:let {
                            tvPrevList.text = "上一篇：没有了"
                        }
                        it.articleNext?.let {
                            tvNextList.text = "下一篇：${it.title}"
                        }?:let {
                            tvNextList.text = "下一篇：没有了"
                        }
                    }
                }
            }
        })
    }
}
