/*
 * Fills a short profile card (avatar, nickname, time and intro text) once, in onActivityCreated,
 * from strings passed in the fragment's arguments.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty

import de.hdodenhof.circleimageview.CircleImageView

class PlayerBriefIntroductionFragment : BaseFragment() {
    override fun getLayoutId(): Int{
        return R.layout.fragment_player_brief_introduction
    }

    override fun onActivityCreated(savedInstanceState: Bundle?){
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView(){
        var icon = arguments?.getString("icon")
        var nickname = arguments?.getString("nickname")
        var time = arguments?.getString("time")
        var content = arguments?.getString("content")

        // The string template turns a missing icon into the text "null" before it reaches
        // AvatarUtil.
        AvatarUtil.showAvatar(context!!, "${icon}", view!!.findViewById<CircleImageView>(R.id.civ_headimg))
        // A nickname or time that is missing, empty or the literal "null" leaves the layout's own
        // text in place.
        if(nickname.isNotNullOrEmpty()&&nickname!="null") view!!.findViewById<TextView>(R.id.nickname).text = nickname
        if(time.isNotNullOrEmpty()&&time!="null")  view!!.findViewById<TextView>(R.id.time).text = time
        // Unlike the fields above, the intro always gets text, falling back to "暂无介绍".
        view!!.findViewById<TextView>(R.id.content).text = if(content.isNullOrEmpty()||content=="null") "暂无介绍" else content
    }
}
