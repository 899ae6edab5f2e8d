/*
 * Shows the signed-in user's avatar and title and offers logout. initData asks MainVM to load the
 * user info, and the observer in liveData fills the avatar and name. The exit button removes the
 * stored "token", opens LoginActivity with isShow set to true, and finishes this screen.
 */
package com.bridenix.dragonapp.view.activity.user

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.vondear.rxtool.RxActivityTool
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.BaseActivity
import com.bridenix.dragonapp.helper.load
import com.bridenix.dragonapp.helper.removie
import com.bridenix.dragonapp.helper.sp
import com.bridenix.dragonapp.helper.startActivityTime
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import com.bridenix.dragonapp.viewmodel.MainVM
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseActivity<MainVM>(){
    override fun initView(savedInstanceState: Bundle?) {

        tv_exit.setOnClickListener {
            sp.removie("token")
            startActivityTime(Intent(RxActivityTool.currentActivity(), LoginActivity::class.java).putExtra("isShow", true))
            finish()
        }
    }

    override fun initData() {
        vm.getUserInfo(this)

        // The avatar view's type and roundRadius are set here, next to the load request, rather
        // than in initView.
        img_avatar.type = 1
        img_avatar.roundRadius = 15

    }

    override fun liveData() {
        vm.getUserInfoData().observe(this, Observer {
            // A null emission is ignored, so whatever avatar and name are already on screen stay
            // there.
            if(it!=null){
                img_avatar.load(it.avatar)
                tv_name.text=it.title
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_info
    }
}
