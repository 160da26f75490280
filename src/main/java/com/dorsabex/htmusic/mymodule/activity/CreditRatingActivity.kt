/*
 * Shows a member's credit rating screen. It reads an id and a type from the launching intent,
 * requests evaluation data over the network, and fills a header, an overall score, a completion
 * percentage and a list of individual evaluations. initView stores the extras before initData
 * calls inData, so the request uses them. The type decides whether bindData reads the require_* or
 * the musician_* half of CreditBean.Data. Choosing a sort order updates sortType and calls inData
 * again, which replaces mCreditBean and rebinds every view, including a new list adapter.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.CreditBean
import com.dorsabex.htmusic.mymodule.widget.ImageViewPlus
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.Constants
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.getResColor
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import okhttp3.Headers
import org.jetbrains.anko.toast
import kotlin.math.max

class CreditRatingActivity : StandardUiActivity() {

    /**
     * Assigned only when a response carries non-null data, and bindData runs only after that
     * assignment, so the lateinit is set whenever it is read.
     */
    private lateinit var mCreditBean: CreditBean.Data
    /**
     * Stays empty unless the launching intent carries an "id" extra; sent as-is in every request.
     */
    private var mId: String = ""
    /**
     * Holds the "type" extra; "2" makes bindData use the require_* fields, and any other value,
     * including empty, uses the musician_* fields.
     */
    private var auth_type: String = ""
    /**
     * Sort order sent with each request, "desc" at start and switched between "desc" and "asc" by
     * showSortDialog.
     */
    private var sortType: String = "desc"

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_creditrating

    override fun initView() {
        setTitleBarBackgroundColor(getResColor(this, R.color.colorPrimary))
        setLeftButtonImageView(R.mipmap.icon_top_back_white)
        setTitleText("综合评分")
        setTitleTextColor(Color.WHITE)
        showTitleBarLine(false)
        setRightButtonImageView(R.mipmap.icon_list_help_white)
        // The help button opens the protocol page identified by "credit_evaluation".
        setOnRightClick(View.OnClickListener { ActivityBuilder.openProtocolActivity(this@CreditRatingActivity, "credit_evaluation") })
        // Both extras are read only when "id" is present; otherwise mId and auth_type stay empty
        // and the request below sends type "1".
        if (intent.getStringExtra("id") != null) {
            mId = intent.getStringExtra("id")
            auth_type = intent.getStringExtra("type")
        }
        onViewClick()
    }

    override fun initData() {
        inData()
    }

    override fun initEvent() {
    }

    private fun inData() {
        showLoadingView()
        // The type sent is swapped from auth_type: "1" sends "2", and anything else ("2" or empty)
        // sends "1". The loading view shown above is hidden again in doResult.
        NetWork.gethomeevaluate(this, mId, if (auth_type == "1") "2" else "1", sortType, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                SysoutUtil.out("评分", resultData)
                val gson = Gson()
                // The whole body is parsed into CreditBean; if data is missing, nothing is rebound
                // and the screen keeps what it showed before.
                val creditRatingBean = gson.fromJson(resultData, CreditBean::class.java)
                if (creditRatingBean?.data != null) {
                    mCreditBean = creditRatingBean?.data!!
                    bindData()
                }


            }

            override fun doError(msg: String) {
                toast(msg)
            }

            override fun doResult() {
                hideLoadingView()
            }

        })
    }

    private fun bindData() {

        findViewById<TextView>(R.id.credit_rating_name).setText(mCreditBean.sea_member?.nickname)
        AvatarUtil.showAvatar(this, mCreditBean.sea_member?.head_info?.link.toString(), findViewById<ImageViewPlus>(R.id.credit_rating_headimg), true)

        // The role label follows auth_type the same way as the branch further down.
        findViewById<TextView>(R.id.credit_rating_musicians).setText(if (auth_type == "1") "音乐人" else "发布人")

        // Levels 1 and 2 get their own icons; any other value, including 0, falls back to the lv0
        // icon.
        findViewById<ImageView>(R.id.level_img).setImageResource(when (mCreditBean.level) {

            1 -> R.mipmap.icon_musician_lv1
            2 -> R.mipmap.icon_musician_lv2
            else -> R.mipmap.icon_musician_lv0
        })
        if (auth_type == "2") {//发布者评价
            findViewById<TextView>(R.id.tv_score).setText(mCreditBean.require_credit_score)
            findViewById<MaterialRatingBar>(R.id.mrb_score).setRating(mCreditBean.require_credit_score?.toFloat()!!)
            // The finish rate arrives as a fraction string and toInt truncates the result, so
            // "0.875" becomes 87.5 and then shows as "87%".
            findViewById<TextView>(R.id.tv_percentage).setText("${(mCreditBean.require_finish_rate!!.toDouble() * 100).toInt()}%")
            // Each rebind installs a new adapter built from the freshly fetched list.
            findViewById<RecyclerView>(R.id.rv).setAdapter(getAdapter(mCreditBean.require_evaluate!!))
        } else {
            //音乐人评价
            findViewById<TextView>(R.id.tv_score).setText(mCreditBean.musician_credit_score)
            findViewById<MaterialRatingBar>(R.id.mrb_score).setRating(mCreditBean.musician_credit_score?.toFloat()!!)
            findViewById<TextView>(R.id.tv_percentage).setText("${(mCreditBean.musician_finish_rate!!.toDouble() * 100).toInt()}%")
            findViewById<RecyclerView>(R.id.rv).setAdapter(getAdapter<CreditBean.MusicianEvaluate>(mCreditBean.musician_evaluate!!))
        }
    }

    /**
     * The adapter is generic over the evaluation type. It is given both an item layout and an
     * empty layout, so bindEmptyData fills the placeholder when the list has no items, and
     * bindData picks fields by checking the runtime type of each item.
     */
    private fun <T> getAdapter(data: List<T>): DateOrEmptyAdapter<T> {
        return object : DateOrEmptyAdapter<T>(this@CreditRatingActivity, R.layout.item_creditrating,
                R.layout.layout_empty, data) {
            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_evaluation)
                holder.setText(R.id.tv_empty, this@CreditRatingActivity.getString(R.string.hasnt_project_comment))
            }

            override fun bindData(helper: BaseViewHolder, data: T, position: Int) {
                // All four bars come from the same item layout. Bars two and three always mean
                // attitude and response, while the meanings of bars one and four depend on the
                // item type below.
                val materialRatingBar_one = helper!!.getView<MaterialRatingBar>(R.id.materialRatingBar_one)
                val materialRatingBar_two = helper!!.getView<MaterialRatingBar>(R.id.materialRatingBar_two)
                val materialRatingBar_three = helper!!.getView<MaterialRatingBar>(R.id.materialRatingBar_three)
                val materialRatingBar_four = helper!!.getView<MaterialRatingBar>(R.id.materialRatingBar_four)
                val description_sub_desc = helper.getView<TextView>(R.id.description_sub_desc)
                val attitude_sub_desc = helper.getView<TextView>(R.id.attitude_sub_desc)
                val feedback_sub_desc = helper.getView<TextView>(R.id.feedback_sub_desc)
                val inspect_time_desc = helper.getView<TextView>(R.id.inspect_time_desc)
                // A rating is mapped to a label index of rating minus one, truncated and clamped
                // at 0. A rating of 3.7 gives 3 and index 2, and a rating of 0.5 gives 0 and then
                // max(0, -1) = 0.
                materialRatingBar_two!!.setOnRatingChangeListener { ratingBar, rating ->
                    attitude_sub_desc!!.text = Constants.MUSICAN_COMMENT_COMMUNICATE[max(0, rating.toInt() - 1)]
                }
                materialRatingBar_three!!.setOnRatingChangeListener { ratingBar, rating ->
                    feedback_sub_desc!!.text = Constants.MUSICAN_COMMENT_FEEDBACK[max(0, rating.toInt() - 1)]
                }
                // Publisher-side evaluation: the labels, the constant arrays for bars one and
                // four, and the field names differ from the musician branch.
                if (data is CreditBean.RequireEvaluateBean) {
                    AvatarUtil.showAvatar(this@CreditRatingActivity, data.sea_member.head_info.link.toString(), helper.getView<ImageView>(R.id.user_head_head), true)
                    helper!!.setText(R.id.users_head_name, data.sea_member.nickname)
                    helper!!.setText(R.id.users_head_time, data.created_at)
                    helper!!.setText(R.id.users_head_projectname, data.project.project_title)
                    helper!!.setText(R.id.content, data.remark)
                    helper.setText(R.id.description_desc, "需求描述")
                    helper.setText(R.id.inspect_time, "验收及时")
                    // Listeners for bars one and four are set inside each branch because the label
                    // arrays they use depend on the item type. They are registered before
                    // setRating is called below.
                    materialRatingBar_one!!.setOnRatingChangeListener { ratingBar, rating ->
                        description_sub_desc!!.text = Constants.MUSICAN_COMMENT_REQUIREDESC[max(0, rating.toInt() - 1)]
                    }
                    materialRatingBar_four!!.setOnRatingChangeListener { ratingBar, rating ->
                        inspect_time_desc!!.text = Constants.MUSICAN_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    materialRatingBar_one!!.setRating(data.description.toFloat())
                    materialRatingBar_two!!.setRating(data.attitude.toFloat())
                    materialRatingBar_three!!.setRating(data.response.toFloat())
                    materialRatingBar_four!!.setRating(data.inspect_punctual.toFloat())
                    // Only is_add == 2 shows the follow-up block. Every other value hides it
                    // explicitly, so a recycled row never keeps another item's follow-up.
                    if (data.is_add == 2) {
                        helper.setVisible(R.id.add_layout, true)
                        helper.setText(R.id.add_content, data.add_remark)
                    } else
                        helper.setVisible(R.id.add_layout, false)
                } else if (data is CreditBean.MusicianEvaluate) {
                    // Musician-side evaluation: same layout and same steps, but bars one and four
                    // read work_quality and punctual and use the RECRUITER_COMMENT arrays.
                    AvatarUtil.showAvatar(this@CreditRatingActivity, data.sea_member.head_info.link.toString(), helper.getView<ImageView>(R.id.user_head_head), true)

                    helper!!.setText(R.id.users_head_name, data.sea_member.nickname)
                    helper!!.setText(R.id.users_head_time, data.created_at)
                    helper!!.setText(R.id.users_head_projectname, data.project.project_title)
                    helper!!.setText(R.id.content, data.remark)
                    helper.setText(R.id.description_desc, "作品质量")    //作品质量
                    helper.setText(R.id.inspect_time, "交稿准时")
                    materialRatingBar_one!!.setOnRatingChangeListener { ratingBar, rating ->
                        description_sub_desc!!.text = Constants.RECRUITER_COMMENT_QUALITY[max(0, rating.toInt() - 1)]
                    }
                    materialRatingBar_four!!.setOnRatingChangeListener { ratingBar, rating ->
                        inspect_time_desc!!.text = Constants.RECRUITER_COMMENT_TIME[max(0, rating.toInt() - 1)]
                    }
                    materialRatingBar_one!!.setRating(data.work_quality.toFloat())
                    materialRatingBar_two!!.setRating(data.attitude.toFloat())
                    materialRatingBar_three!!.setRating(data.response.toFloat())
                    materialRatingBar_four!!.setRating(data.punctual.toFloat())
                    if (data.is_add == 2) {
                        helper.setVisible(R.id.add_layout, true)
                        helper.setText(R.id.add_content, data.add_remark)
                    } else
                        helper.setVisible(R.id.add_layout, false)
                }
            }
        }
    }

    private fun onViewClick() {
        // The left title-bar button closes the screen, and tapping the sort label opens the order
        // dialog.
        setOnLeftClick(View.OnClickListener { finish() })
        findViewById<TextView>(R.id.tv_sorting).setOnClickListener(View.OnClickListener { showSortDialog() })
    }

    private fun showSortDialog() {
        val sortList = listOf("最新", "最早")
        // Position 0 selects "desc" and position 1 selects "asc", each also updating the sort
        // label. Any other position leaves sortType unchanged, but the list is still fetched
        // again.
        DialogUtil.showBottomItemDialog(this, sortList, { position ->
            when (position) {
                0 -> {
                    sortType = "desc"
                    findViewById<TextView>(R.id.tv_sorting).setText("最新")
                }
                1 -> {
                    sortType = "asc"
                    findViewById<TextView>(R.id.tv_sorting).setText("最早")
                }
            }
            // Refetches with the current sortType. A successful response rebinds the header, the
            // score and a new adapter.
            inData()
        })
    }

}
