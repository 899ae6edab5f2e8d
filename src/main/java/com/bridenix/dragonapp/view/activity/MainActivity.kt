/*
 * Hosts the app's four tab fragments under one radio group and keeps the chat socket running from
 * the top-level screen. On first creation it builds all four fragments and loads them into
 * R.id.fragment, showing index 0. After a recreation it finds the existing fragments instead of
 * adding them again. A tab change shows the chosen fragment and hides the one at oldPosition. Back
 * needs two presses within two seconds to exit.
 */
package com.bridenix.dragonapp.view.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.RadioGroup
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.base.BaseViewModel
import com.bridenix.dragonapp.helper.showToast
import com.bridenix.dragonapp.utils.WsManagerJava
import com.bridenix.dragonapp.view.fragment.HomeFragment
import com.bridenix.dragonapp.view.fragment.MessageFragment
import com.bridenix.dragonapp.view.fragment.MyFragment
import com.bridenix.dragonapp.view.fragment.ServerFragment
import kotlinx.android.synthetic.main.activity_main.*
import me.yokeyword.fragmentation.SupportFragment

class MainActivity : BaseActivity<BaseViewModel>() {
    /**
     * Time of the last Back press in milliseconds. It starts at 0, so the first press always shows
     * the hint.
     */
    private var firstTime: Long = 0
    /**
     * Slots: 0 home, 1 server, 2 message, 3 me. This order differs from the radio buttons, where
     * rd_msg maps to slot 2.
     */
    private val mFragments = arrayOfNulls<SupportFragment?>(4)
    private var oldPosition:Int = 0
    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragment()
        initOnclick()
    }

    override fun liveData() {
    }

    override fun initData() {
        startSocket()
    }

    private fun initFragment() {
        // A HomeFragment that already exists means the activity was recreated, so the stored
        // fragments are reused.
        val firstFragment = findFragment(HomeFragment::class.java)
        if (firstFragment == null) {
            mFragments[0] = HomeFragment.newInstance()
            mFragments[1] = ServerFragment.newInstance()
            mFragments[2] = MessageFragment.newInstance()
            mFragments[3] =  MyFragment.newInstance()
            loadMultipleRootFragment(
                R.id.fragment, 0,
                mFragments[0],
                mFragments[1],
                mFragments[2],
                mFragments[3]
            )
        } else {
            mFragments[0] = findFragment(HomeFragment::class.java)
            mFragments[1] = findFragment(ServerFragment::class.java)
            mFragments[2] = findFragment(MessageFragment::class.java)
            mFragments[3] = findFragment(MyFragment::class.java)
        }
        // The listener is attached only afterwards in initOnclick, so this check triggers no
        // fragment switch.
        rd_main.check(R.id.rd_home)
    }

    private fun showChangeFragment(position: Int) {
        // Must run before oldPosition is updated, because the fragment to hide is the previously
        // shown one.
        showHideFragment(mFragments[position], mFragments[oldPosition])
    }

    private fun initOnclick() {
        rd_main.setOnCheckedChangeListener { radioGroup, id ->
            when(id){
                R.id.rd_home-> {showChangeFragment(0); oldPosition = 0}
                R.id.rd_msg-> {showChangeFragment(2); oldPosition = 2}
                R.id.rd_server-> {showChangeFragment(1);  oldPosition = 1}
                R.id.rd_me-> {showChangeFragment(3);  oldPosition = 3}
            }
        }

    }

    private fun startSocket() {
        WsManagerJava.getInstance().startWebSocket()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the socket on every resume while it reports no connection, for example after
        // returning from the background.
        if(!WsManagerJava.getInstance().IS_CONNECT){
            WsManagerJava.getInstance().startWebSocket()
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val secondTime = System.currentTimeMillis()
            // Presses at 10000 and 11500 ms are 1500 apart, so the app exits. Presses at 10000 and
            // 12500 ms are 2500 apart, so the hint shows again and the timer resets. Returning
            // true stops the default Back handling.
            if (secondTime - firstTime > 2000) {
                showToast("再按一次退出应用")
                firstTime = secondTime
            } else {
                exitApp()
            }
            return true
    }
        return  super.onKeyDown(keyCode, event)
    }


}
