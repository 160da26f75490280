/*
 * Shows a user's profile introduction in one of two layouts, chosen by the auth_type argument. One
 * layout is a single recruitment description. The other shows school, works and self-evaluation
 * fields above a list of cooperation budgets. The profile bean comes either from setData, called
 * by a host, or from the "bean" Serializable argument. initdata fills the views both in
 * onActivityCreated and on each setData call, and UMeng page tracking runs from onActivityCreated
 * until onPause.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.UserHomeInformationBean
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.judgeNull
import kotlinx.android.synthetic.main.introductionfragment.*

class IntroductionFragment : BaseFragment() {

    // A bean passed to setData takes precedence, because the "bean" argument is read only while
    // this is still null.
    var mUserInfoBean: UserHomeInformationBean.DataBean? = null
    internal var mId: String = ""
    internal var auth_type = "1"
    fun setData(bean: UserHomeInformationBean.DataBean) {
        this.mUserInfoBean = bean
        initdata()
    }

    private fun initdata() {
        if (mUserInfoBean == null) {
            val o = arguments?.getSerializable("bean")
            if (o != null) {
                mUserInfoBean = o as UserHomeInformationBean.DataBean
            }
        }

        // uid and auth_type are re-read from the arguments on every call, so any value assigned
        // from outside is overwritten here.
        mId = judgeNull(arguments?.getString("uid"))
        auth_type = judgeNull(arguments?.getString("auth_type"))
        // Only "2" selects the recruitment layout; any other value shows the school/works layout
        // and hides the description.
        if (auth_type == "2") {
            tv_introduction.visibility = View.VISIBLE
            musics_rl.visibility = View.GONE
            val recruit_desc = mUserInfoBean?.recruit_desc
            // isNullOrEmpty covers both a missing bean and a blank description, and either case
            // shows the placeholder text.
            tv_introduction.text = if (recruit_desc.isNullOrEmpty()) "暂无简介" else recruit_desc

        } else {
            tv_introduction.visibility = View.GONE
            musics_rl.visibility = View.VISIBLE
            //所在院校、参与作品和自我评价
            tv_school.text = if (TextUtils.isEmpty(mUserInfoBean?.school)) "神秘学院" else mUserInfoBean?.school
            tv_participate.text = if (TextUtils.isEmpty(mUserInfoBean?.works_desc)) "非常低调" else mUserInfoBean?.works_desc
            tv_self_assessment.text = if (TextUtils.isEmpty(mUserInfoBean?.self_evaluation)) "非常低调" else mUserInfoBean?.self_evaluation
            //创建预算适配器
            val cooperation_offer = mUserInfoBean?.cooperation_offer.orEmpty()
            // A new adapter is built on every initdata call and replaces the previous one; the
            // same row layout serves both data and empty rows.
            rv.adapter = object : DateOrEmptyAdapter<UserHomeInformationBean.DataBean.CooperationBean>(activity!!, R.layout.item_introduction_budget, R.layout.item_introduction_budget, cooperation_offer) {
                override fun bindData(h: BaseViewHolder, data: UserHomeInformationBean.DataBean.CooperationBean, position: Int) {
                    // For example, work_type "Mixing" with budget_text "500" is shown as "Mixing
                    // ¥500", with two spaces before the currency sign.
                    h.setText(R.id.tv, data.work_type + "  ¥" + data.budget_text)
                }

                override fun bindEmptyData(h: BaseViewHolder) {
                    h.setText(R.id.tv, "还在思考")
                }

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initdata()
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.introductionfragment
    }

}
