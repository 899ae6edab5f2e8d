/*
 * Shows the home screen: a banner carousel fed by MainVM, two news tabs in a pager, a search entry
 * and five tiles that open the apply screen. Nothing is built until onLazyInitView, which wires
 * the pager and tabs, creates the view model, configures the banner and requests its data, then
 * observes that data to load the banner images. Banner taps and tile clicks both end in the same
 * ApplyMainActivity extras, a title and a type from 3 to 7, so the two mappings must stay in step.
 */
package com.bridenix.dragonapp.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.youth.banner.Transformer
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.helper.GlideImageLoader
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.view.activity.business.ApplyMainActivity
import com.bridenix.dragonapp.view.activity.news.NewsMainActivity
import com.bridenix.dragonapp.view.activity.news.NewsSearchActivity
import com.bridenix.dragonapp.viewmodel.MainVM

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_home.*

import me.yokeyword.fragmentation.SupportFragment

/**
 * 首页*/

class HomeFragment : SupportFragment(), View.OnClickListener {
    /**
     * Read from arguments in onCreate; nothing else in this class uses them.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Tab titles; their count sets both the page count and the off-screen limit, and their order
     * matches the ids given to each NewsFragment.
     */
    private val titles = arrayListOf("龙创资讯", "双创资讯")
    /**
     * Assigned in initView before initBanner and initLiveData run, and both of them read it; any
     * earlier use throws because it is lateinit.
     */
    private lateinit var vm: MainVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Runs when the fragment is first shown rather than when it is created, so the pager, banner
     * and view model are set up lazily.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initView()
    }

    private fun initView() {
        view_pager.adapter = MyViewPagerAdapter()
        // With the limit equal to the tab count, both news pages stay alive when the user switches
        // tabs instead of being rebuilt.
        view_pager.offscreenPageLimit = titles.size
        tb_news.setupWithViewPager(view_pager)
        // Must come before initBanner, whose click handler and getBanner call both use vm.
        vm = ViewModelProviders.of(this).get(MainVM::class.java)
        initBanner()
        initLiveData()
        tv_search.setOnClickListener {
            activity?.startActivityTime(Intent(activity, NewsSearchActivity::class.java))

        }
        initOnclick()

    }

    private fun initOnclick() {
        ll_meeting.setOnClickListener(this)
        ll_station.setOnClickListener(this)
        ll_seed_house.setOnClickListener(this)
        ll_business.setOnClickListener(this)
        ll_activity.setOnClickListener(this)

    }

    private fun initBanner() {
        banner.setImageLoader(GlideImageLoader())
        // Each slide stays for 3000 ms before auto-play moves on.
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        banner.setBannerStyle(1)
        // position indexes the same list the observer turned into images, so slide n maps to the
        // n-th banner entry.
        banner.setOnBannerListener { position ->
            val data = vm.getBannerData().value!![position]
            // jump 1 opens data.url in whatever app handles a VIEW intent; jump 2 navigates inside
            // the app.
            if (data.jump == 1) {
                // startActivity throws when no app can handle the URI, so the failure is shown as
                // a toast instead of crashing.
                try {
                    val intent = Intent()
                    intent.data = Uri.parse(data.url)
                    intent.action = Intent.ACTION_VIEW
                    startActivity(intent)
                } catch (e: Exception) {
                    showToast("打开异常")
                }

            } else if (data.jump == 2) {
                // type 1 opens the article by its id; type 2 reuses article_id as the apply type,
                // so 4 opens the apply screen with type 4 exactly as tapping ll_station does, and
                // ids outside 3 to 7 do nothing.
                if (data.type == 1) {
                    val intent = Intent(activity, NewsMainActivity::class.java)
                    intent.putExtra("id", data.article_id)
                    activity?.startActivityTime(intent)
                } else if (data.type == 2) {
                    when (data.article_id) {
                        3 -> {
                            val intent = Intent(activity, ApplyMainActivity::class.java)
                            intent.putExtra("titleName", "会议室申请")
                            intent.putExtra("type", 3)
                            activity?.startActivityTime(intent)

                        }
                        4 -> {
                            val intent = Intent(activity, ApplyMainActivity::class.java)
                            intent.putExtra("titleName", "移动工位申请")
                            intent.putExtra("type", 4)
                            activity?.startActivityTime(intent)
                        }
                        5 -> {
                            val intent = Intent(activity, ApplyMainActivity::class.java)
                            intent.putExtra("titleName", "种子屋申请")
                            intent.putExtra("type", 5)
                            activity?.startActivityTime(intent)
                        }
                        6 -> {
                            val intent = Intent(activity, ApplyMainActivity::class.java)
                            intent.putExtra("titleName", "业务申请")
                            intent.putExtra("type", 6)
                            activity?.startActivityTime(intent)
                        }
                        7 -> {
                            val intent = Intent(activity, ApplyMainActivity::class.java)
                            intent.putExtra("titleName", "活动申请")
                            intent.putExtra("type", 7)
                            activity?.startActivityTime(intent)
                        }

                    }
                }
            }
        }
        // Starts the fetch whose result reaches the observer registered in initLiveData.
        vm.getBanner()
    }

    private fun initLiveData() {
        // Bound to this fragment's lifecycle; a null value leaves the current slides, otherwise
        // the images are replaced and the banner restarted.
        vm.getBannerData().observe(this, Observer {
            if (it != null) {
                val images = it.map { it.img }
                banner.setImages(images)
                banner.start()
            }
        })
    }

    /**
     * Only the five tiles registered in initOnclick reach here; each maps to a type and title,
     * e.g. ll_business gives type 6, and the apply screen is opened with them.
     */
    override fun onClick(v: View?) {
        var i = 0
        var s = ""
        when (v?.id) {
            R.id.ll_meeting -> {
                i = 3
                s = "会议室申请"
            }
            R.id.ll_station -> {
                i = 4
                s = "移动工位申请"
            }
            R.id.ll_seed_house -> {
                i = 5
                s = "种子屋申请"
            }
            R.id.ll_business -> {
                i = 6
                s = "业务申请"
            }
            R.id.ll_activity -> {
                i = 7
                s = "活动申请"
            }
        }
        val intent = Intent(activity, ApplyMainActivity::class.java)
        intent.putExtra("titleName", s)
        intent.putExtra("type", i)
        activity?.startActivityTime(intent)
    }

    /**
     * Uses childFragmentManager because the pages are nested inside this fragment.
     */
    inner class MyViewPagerAdapter() : FragmentPagerAdapter(childFragmentManager) {
        override fun getCount(): Int = titles.size
        override fun getItem(position: Int): Fragment {
            // Pages get 1-based ids as strings: position 0 becomes "1", position 1 becomes "2".
            return NewsFragment.newInstance((position + 1).toString())
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    /**
     * Packs both params into arguments, which onCreate reads back; each defaults to an empty
     * string.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
