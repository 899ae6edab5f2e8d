/*
 * Robolectric tests of the home tab's banners, news tabs and tiles, of paging news lists, of the
 * article screen and of search, all against the backend's news data. The news lists are
 * NewsFragments found among the child fragments of MainActivity's fragments, so a list is only
 * seen once its fragment has a view. titles() trims each list's texts down to headlines before the
 * assertions compare them.
 */
package com.bridenix.dragonapp

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridenix.dragonapp.view.activity.MainActivity
import com.bridenix.dragonapp.view.activity.business.ApplyMainActivity
import com.bridenix.dragonapp.view.activity.news.NewsMainActivity
import com.bridenix.dragonapp.view.activity.news.NewsSearchActivity
import com.bridenix.dragonapp.view.adapter.NewsListAdapter
import com.bridenix.dragonapp.view.fragment.NewsFragment
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_news_main.*
import kotlinx.android.synthetic.main.activity_news_search.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.IOException

class NewsTest : AppTest() {

    /**
     * Drops every text that begins with "20", and the footer's end text; a headline beginning with
     * 20 would be dropped too.
     */
    private fun titles(list: RecyclerView) = texts(list).filter { !it.startsWith("20") && it != "没有更多了" }

    /**
     * A news tab only shows up here once its fragment exists, so the second list appears only
     * after its page is chosen, which is why the type 2 wait checks size == 2.
     */
    private fun newsLists(main: MainActivity) = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<NewsFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.rl_news_list) }

    @Test
    fun homeShowsBannersBothNewsTabsAndTiles() {
        val main = launch(MainActivity::class.java)
        // The banner's ViewPager is found among its children; three pages are awaited, one for
        // each target checked below: an article, an apply screen and a web link.
        val pager = (0 until main.banner.childCount).map { main.banner.getChildAt(it) }.first { it is ViewPager } as ViewPager
        waitFor("banners") { pager.adapter?.count == 3 }
        tap(pager.getChildAt(0))
        assertEquals(1, next(main, NewsMainActivity::class.java).intent.getIntExtra("id", 0))
        pager.currentItem = 1
        tap(pager.getChildAt(1))
        assertEquals(3, next(main, ApplyMainActivity::class.java).intent.getIntExtra("type", 0))
        pager.currentItem = 2
        tap(pager.getChildAt(pager.childCount - 1))
        assertEquals("https://www.example.com/", shadowOf(main).nextStartedActivity.dataString)

        // Elvis binds tighter than >, so this compares the item count, or 0 while no list or
        // adapter exists yet, with 0.
        waitFor("news of type 1") { newsLists(main).firstOrNull()?.adapter?.itemCount ?: 0 > 0 }
        assertTrue(titles(newsLists(main)[0]).contains("园区第1期创业沙龙顺利举办"))
        main.view_pager.currentItem = 1
        waitFor("news of type 2") { newsLists(main).size == 2 && newsLists(main)[1].adapter!!.itemCount > 0 }
        assertTrue(titles(newsLists(main)[1]).all { it.contains("政策") })

        tap(main.ll_station)
        val apply = next(main, ApplyMainActivity::class.java)
        assertEquals(4, apply.intent.getIntExtra("type", 0))
        assertEquals("移动工位申请", apply.intent.getStringExtra("titleName"))
    }

    @Test
    fun newsListAppendsTheNextPageOnLoadMore() {
        val main = launch(MainActivity::class.java)
        waitFor("first page") { newsLists(main).firstOrNull()?.adapter?.itemCount ?: 0 >= 20 }
        val list = newsLists(main)[0]
        val client = OkGo.getInstance().okHttpClient
        // An interceptor that always throws makes the next load-more request fail, so the footer
        // turns to its retry text; the original client is put back before the retry tap.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor { throw IOException("offline") }.build())
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("failed") { texts(list).contains("加载失败，请点我重试") }
        OkGo.getInstance().setOkHttpClient(client)
        // After scrolling to the end the footer is the last attached child; tapping it after the
        // failure asks for the page again.
        tap(list.getChildAt(list.childCount - 1))
        waitFor("second page") { list.adapter!!.itemCount > 23 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the end") { texts(list).contains("没有更多了") }
        // 23 articles come as a first page of 20 and then 3 more; ids 1 to 23 in order show no
        // page was added twice despite the failed try.
        assertEquals((1..23).toList(), (list.adapter as NewsListAdapter).data.map { it.id })
    }

    @Test
    fun articleShowsItsBodyAndGoesToTheNextAndPrevious() {
        val main = launch(MainActivity::class.java)
        waitFor("news") { newsLists(main).firstOrNull()?.childCount ?: 0 > 0 }
        tap(newsLists(main)[0].getChildAt(0))
        val article = next(main, NewsMainActivity::class.java)
        waitFor("article") { article.tv_title.text.isNotEmpty() }
        assertEquals("园区第1期创业沙龙顺利举办", article.tv_title.text.toString())
        assertTrue(article.tv_source.text.startsWith("来源："))
        // The body goes to the WebView through loadDataWithBaseURL, read back from its shadow.
        assertTrue(shadowOf(article.web as WebView).lastLoadDataWithBaseURL.data.contains("<p>"))
        assertEquals("上一篇：没有了", article.tvPrevList.text.toString())
        // The next article's title is read from its label without the prefix and must become the
        // page title after the tap.
        val next = article.tvNextList.text.removePrefix("下一篇：").toString()

        tap(article.tvNextList)
        waitFor("next article") { article.tv_title.text.toString() == next }
        assertEquals("上一篇：园区第1期创业沙龙顺利举办", article.tvPrevList.text.toString())
        tap(article.tvPrevList)
        waitFor("previous article") { article.tv_title.text.toString() == "园区第1期创业沙龙顺利举办" }
    }

    @Test
    fun searchListsTheArticlesWhoseTitleMatches() {
        val main = launch(MainActivity::class.java)
        tap(main.tv_search)
        val search = next(main, NewsSearchActivity::class.java)
        search.et_search.setText("篮球")
        tap(search.ll_search)
        waitFor("results") { titles(search.rl_news_search).let { it.isNotEmpty() && it.all { t -> t.contains("篮球") } } }
        search.et_search.setText("没有这篇")
        tap(search.ll_search)
        // A query with no match may leave no rows at all or only an empty view, so either is
        // accepted.
        waitFor("no results") { search.rl_news_search.adapter!!.itemCount == 0 || titles(search.rl_news_search).isEmpty() }
        search.et_search.setText("第")
        tap(search.ll_search)
        val results = search.rl_news_search.adapter as NewsListAdapter
        // A one-character query matching all 23 titles pages like the news list: 20 first, then
        // the rest once scrolled to the end.
        waitFor("first page") { results.data.size == 20 }
        search.rl_news_search.scrollToPosition(results.itemCount - 1)
        waitFor("all 23") { results.data.size == 23 }
    }
}
