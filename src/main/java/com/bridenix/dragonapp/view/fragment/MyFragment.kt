/*
 * Shows the user's profile header and a menu of entries. Once the fragment is lazily initialised,
 * it wires the click handlers, obtains a MainVM, requests user info when MyApp.USER_TOKEN is set,
 * and observes the user-info LiveData to fill in the avatar and the tv_login label. onResume asks
 * for fresh user info whenever that token is set; otherwise it restyles tv_login according to
 * whether a "token" is stored in sp. Taps go through onClick, which opens the login or profile
 * screen, or opens ApplyListActivity with a per-entry "type" extra behind a checkLogin gate.
 */
package com.bridenix.dragonapp.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.helper.checkLogin
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import com.bridenix.dragonapp.view.activity.user.ApplyListActivity
import com.bridenix.dragonapp.view.activity.user.UserInfoActivity
import com.bridenix.dragonapp.viewmodel.MainVM
import com.bridenix.dragonapp.weight.ZQImageViewRoundOval
import me.yokeyword.fragmentation.SupportFragment

/**
 * Bundle keys shared by newInstance and onCreate; both must use the same strings for the arguments
 * to round-trip.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

/**
 * 我的的fragment
 */
class MyFragment : SupportFragment(), View.OnClickListener {

    /**
     * Copied from the arguments bundle in onCreate; newInstance defaults each one to an empty
     * string.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Created in init and null until the lazy init has run, so every use goes through a safe call.
     */
    private var vm: MainVM? = null
    /**
     * One listener serves the profile header and the menu rows, and an id with no branch does
     * nothing. The header branch decides on the token stored in sp alone, while each menu row
     * hands its launch to checkLogin.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.relativeLayout -> {
                // An empty or missing stored token opens LoginActivity; any other value opens
                // UserInfoActivity.
                if (sp.getString("token", "").isNullOrEmpty()) {
                    this.activity?.let {
                        it.startActivityTime(Intent(this.activity, LoginActivity::class.java))
                    }
                } else {
                    this.activity?.let {
                        it.startActivityTime(Intent(this.activity, UserInfoActivity::class.java))
                    }
                }
            }
            // The menu rows differ only in the "type" extra on the ApplyListActivity intent:
            // ll_meeting 3, ll_station 4, ll_seed_house 5, ll_business 6, ll_activity 7. The
            // intent is built inside the checkLogin block, so it exists only if that block runs.
            R.id.ll_meeting -> {
                this.activity?.let {
                    it.checkLogin {
                        val intent = Intent(this.activity, ApplyListActivity::class.java)
                        intent.putExtra("type", "3")
                        // The activity is read again inside the block, so if the fragment has lost
                        // its activity by then, nothing is started.
                        this.activity?.let {
                            it.startActivityTime(
                                intent
                            )
                        }
                    }
                }
            }
            R.id.ll_station -> {
                this.activity?.let {
                    it.checkLogin {
                        val intent = Intent(this.activity, ApplyListActivity::class.java)
                        intent.putExtra("type", "4")
                        this.activity?.let {
                            it.startActivityTime(
                                intent
                            )
                        }
                    }
                }
            }
            R.id.ll_seed_house -> {
                this.activity?.let {
                    it.checkLogin {
                        val intent = Intent(this.activity, ApplyListActivity::class.java)
                        intent.putExtra("type", "5")
                        this.activity?.let {
                            it.startActivityTime(
                                intent
                            )
                        }
                    }
                }
            }
            R.id.ll_business -> {
                this.activity?.let {
                    it.checkLogin {
                        val intent = Intent(this.activity, ApplyListActivity::class.java)
                        intent.putExtra("type", "6")
                        this.activity?.let { it1 ->
                            it1.startActivityTime(
                                intent
                            )
                        }
                    }
                }
            }
            R.id.ll_activity -> {
                this.activity?.let {
                    it.checkLogin {
                        val intent = Intent(this.activity, ApplyListActivity::class.java)
                        intent.putExtra("type", "7")
                        this.activity?.let { it1 ->
                            it1.startActivityTime(
                                intent
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the factory arguments; a fragment built without arguments keeps both params null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    /**
     * Order matters here: init creates vm before initLiveData observes it. Reversed, vm would
     * still be null and the observer would never be attached.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initView()
        init()
        initLiveData()
    }

    /**
     * Each row lookup uses view!!, so this must run only after onCreateView has returned a view.
     */
    private fun initView() {
        view!!.findViewById<LinearLayout>(R.id.ll_meeting).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_station).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_station).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_seed_house).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_business).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_activity).setOnClickListener(this)

    }

    private fun init() {
        // Scoped to this fragment, so this instance is separate from the MainVM that NewsFragment
        // obtains for itself.
        vm = ViewModelProviders.of(this).get(MainVM::class.java)
        view!!.findViewById<View>(R.id.relativeLayout).setOnClickListener(this)
        // The first fetch passes the activity; onResume later calls the overload that takes no
        // argument.
        if (MyApp.USER_TOKEN.isNotEmpty()) {
            vm?.getUserInfo(activity!!)
        }

        view!!.findViewById<ZQImageViewRoundOval>(R.id.img_avatar).type = 1
        view!!.findViewById<ZQImageViewRoundOval>(R.id.img_avatar).roundRadius = 15
    }

    /**
     * Runs on every return to the screen. On a resume before the lazy init, vm is still null and
     * the token branch does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (MyApp.USER_TOKEN.isNotEmpty()) {
            vm?.getUserInfo()
        } else {
            // Reached only when MyApp.USER_TOKEN is empty. The sp token then picks between the
            // logged-out look (home_color text, fixed label, default avatar drawable) and only
            // switching the text colour to back, which leaves the current label and avatar in
            // place.
            if (sp.getString("token", "").isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.tv_login)
                    ?.setTextColor(activity!!.resources.getColor(R.color.home_color))
                view?.findViewById<TextView>(R.id.tv_login)?.text = "登录"
                view?.findViewById<ZQImageViewRoundOval>(R.id.img_avatar)?.let { it.load(R.drawable.user_login) }
            } else {
                view?.findViewById<TextView>(R.id.tv_login)?.setTextColor(activity!!.resources.getColor(R.color.back))

            }

        }
    }

    /**
     * The observer is bound to this fragment's lifecycle and ignores null values, so a null result
     * leaves whatever the header already shows. Each non-null user sets the avatar from avatar,
     * the label from title, and the label colour to back.
     */
    private fun initLiveData() {
        vm?.getUserInfoData()?.observe(this, Observer {
            it?.let { it1 ->
                view!!.findViewById<ZQImageViewRoundOval>(R.id.img_avatar).load(it1.avatar)
                view!!.findViewById<TextView>(R.id.tv_login).text = it1.title
                view!!.findViewById<TextView>(R.id.tv_login)
                    .setTextColor(activity!!.resources.getColor(R.color.back))
            }
        })
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MyFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            MyFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
