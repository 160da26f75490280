/*
 * Shows one work, fetched by the "id" intent extra, and lets the user share or report it. initData
 * requests the work info. Its success callback fills the avatar, nickname, time, title and
 * description, then loads the cover bitmap with Glide. The bitmap is put into the image view only
 * after the write-storage permission answer arrives. The callback also sets shareTitle and
 * shareUrl, which the share button reads. The loading view is shown twice and is hidden in
 * doResult, on image load failure, or on the permission answer.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.width.ResizableImageView
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.ReportDialogUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.tbruyelle.rxpermissions2.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView
import okhttp3.Headers

class WorksSeeActivity : StandardUiActivity() {

    /**
     * Starts as an empty string and is replaced in initData by the intent extra, which can be
     * null; both share and report read it.
     */
    private var mId: String? = ""
    /**
     * Both stay null until the work info response sets them, so tapping share before then does
     * nothing.
     */
    private var shareTitle: String? = null
    private var shareUrl: String? = null

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_works_see
    }

    override fun initView() {
        hideTitle(true)
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }
        // The share description formats the nickname currently shown in nick_name together with
        // the title. Because of this it relies on doNext having filled that view first.
        findViewById<ImageView>(R.id.btn_share).setOnClickListener {
            val shareInfo = ShareInfoBean(1)
            if (shareTitle.isNotNullOrEmpty() && shareUrl.isNotNullOrEmpty()) {
                shareInfo.shareUrl = shareUrl.toString()
                shareInfo.shareDesc = getString(R.string.work_share_desc,
                        findViewById<TextView>(R.id.nick_name).text.toString(), shareTitle.toString())
                shareInfo.st = "3"
                shareInfo.from_id = mId.toString()
                val shareBottomDialog = ShareBottomDialog(this@WorksSeeActivity, shareInfo)
                shareBottomDialog.show()
            }
        }
        findViewById<ImageView>(R.id.btn_report).setOnClickListener { report() }
    }

    override fun initData() {
        // An "id" string extra is required here, since the !! on mId below throws if it is
        // missing.
        mId = intent.getStringExtra("id")
        showLoadingView()
        NetWork.getWorkInfo(this, mId!!, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // The response is expected to hold data with member.nickname,
                // member.head_info.link, created_at, title, share_url, describe, imgpic_info.link
                // and id.
                val parseObject = JSONObject.parseObject(resultData)
                val data = parseObject.getJSONObject("data")
                val headInfo = data.getJSONObject("member").getJSONObject("head_info")
                val nick = data.getJSONObject("member").getString("nickname")
                val iconUrl = headInfo.getString("link")
                val createAt = data.getString("created_at")

                val picIcon: CircleImageView = findViewById(R.id.user_icon)
                AvatarUtil.showAvatar(this@WorksSeeActivity, iconUrl.toString(), picIcon)
                val tv_nick: TextView = findViewById(R.id.nick_name)
                tv_nick.text = nick
                val tv_time: TextView = findViewById(R.id.work_time)
                tv_time.text = createAt
                shareTitle = data.getString("title")
                shareUrl = data.getString("share_url")
                val tv_title: TextView = findViewById(R.id.work_name)
                tv_title.text = shareTitle
                val tv_content: TextView = findViewById(R.id.work_content)
                // A null or empty describe shows the fixed placeholder text instead.
                if (data.getString("describe").isNullOrEmpty()) {
                    tv_content.text = "暂无简介"
                } else {
                    tv_content.text = data.getString("describe")
                }
                val imgpicInfo = data.getJSONObject("imgpic_info")
                val iconImgUrl = imgpicInfo.getString("link")

                // The loading view is shown again while the cover image loads. It is hidden once
                // the permission result arrives, or when the image fails to load.
                showLoadingView()
                Glide.with(this@WorksSeeActivity).load(iconImgUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        // The loaded bitmap is shown once the write-storage answer arrives. If
                        // permission is denied, a snackbar is shown as well.
                        RxPermissions(this@WorksSeeActivity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe { permission ->
                                    hideLoadingView()
                                    // The bitmap is set whether or not permission is granted; a
                                    // denial only adds the snackbar.
                                    findViewById<ResizableImageView>(R.id.work_img)!!.setImageBitmap(bitmap)
                                    if (!permission.granted) {
                                        setSnackBar("没有权限", "", R.drawable.icon_audio)
                                    }
                                }
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        // Without this call the second loading view would stay up when the cover
                        // fails to load.
                        hideLoadingView()
                    }
                })

                findViewById<ResizableImageView>(R.id.work_img).setOnClickListener {
                    // The big-picture screen gets the cover URL and the id taken from the
                    // response, not mId.
                    ActivityBuilder.openShowBigPicActivity(this@WorksSeeActivity, iconImgUrl, 1, data.getString("id"))
                }
            }

            override fun doResult() {
                hideLoadingView()
            }

            // The error message is ignored, so the screen keeps whatever it showed before.
            override fun doError(msg: String) {

            }
        })


    }

    private fun report() {
        /**
         * from_type 举报来源
         * 本页
         */
        if (mId.isNotNullOrEmpty()) {
            // The report is sent with "sea_work" as its source type and an empty callback. It runs
            // only when mId is neither null nor empty.
            ReportDialogUtil.showReportDialog(this, mId!!, "sea_work") {}
        }
    }

}
