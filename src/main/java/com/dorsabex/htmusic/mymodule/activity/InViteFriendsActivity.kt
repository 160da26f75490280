/*
 * Shows the invite-friends screen: initData fetches invite data, stores its share URL and title in
 * the shared shareInfoBean, and fills the title and content text views. The QQ, WeChat and Weibo
 * buttons read that bean to build a UMWeb link through share. Each of them does nothing until the
 * fetch has filled shareUrl. A fourth button hands the same bean to ShareBottomDialog instead.
 * Successful shares reach umShareListener, which reports them to analytics and the server, and two
 * rows open protocol pages by key.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.graphics.BitmapFactory
import android.os.Build

import com.alibaba.fastjson.JSONObject
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_invite_friends.*

import okhttp3.Headers

import java.util.concurrent.TimeUnit

class InViteFriendsActivity : StandardUiActivity() {

    /**
     * One bean is shared by every share path. The invite fetch in initData writes shareUrl and
     * shareTitle, and the share_get click also writes st and from_id onto it before passing it to
     * the dialog.
     */
    val shareInfoBean = ShareInfoBean(1)

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun initView() {
        setTitleText("邀请好友")
    }

    override fun initEvent() {

        // Each click stream keeps only the first click in any one-second window, so a quick double
        // tap starts one share, not two.
        RxView.clicks(share_qq)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.QQ)
                }

        RxView.clicks(share_wechat)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.WEIXIN)
                }

        RxView.clicks(share_weibo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    share(SHARE_MEDIA.SINA)
                }

        RxView.clicks(share_get)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // This is the same guard as in share: until the invite fetch succeeds the URL
                    // is empty and the tap is ignored.
                    if (shareInfoBean.shareUrl.isEmpty()) return@subscribe
                    shareInfoBean.st = "4"
                    // App.userInfo!! throws if no user data is loaded; the share report in
                    // umShareListener has the same requirement.
                    shareInfoBean.from_id = App.userInfo!!.data.id
                    ShareBottomDialog(this, shareInfoBean).show()
                }


        // Both rows call openProtocolActivity; only the string key passed differs.
        RxView.clicks(layout_01)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    ActivityBuilder.openProtocolActivity(this, "use_coupon_rules")
                }

        RxView.clicks(layout_02)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    ActivityBuilder.openProtocolActivity(this, "invite_rule_wap")
                }

    }

    override fun initData() {
        showLoadingView()
        NetWork.getinvite(this, object : NetWork.TokenCallBack {

            override fun doNext(resultData: String, headers: Headers?) {

                // The URL and title come from the "data" object of the response, and the title is
                // used both as the share title and as the heading text.
                val dataJson = JSONObject.parseObject(resultData).getJSONObject("data")

                shareInfoBean.shareUrl = dataJson.getString("share_url")
                shareInfoBean.shareTitle = dataJson.getString("title")

                name_text.text = dataJson.getString("title")
                con_text.text = dataJson.getString("content")
            }

            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
                // Ends the loading view started above.
                hideLoadingView()
            }
        })
    }

    /**
     * 分享
     */
    private fun share(media: SHARE_MEDIA) {

        // Tapping before initData's fetch fills shareUrl does nothing, so no share is started with
        // an empty link.
        if (shareInfoBean.shareUrl.isEmpty()) return

        // The thumbnail is the bean's localImage when it is set; otherwise the launcher icon is
        // decoded from resources.
        val thumb = UMImage(this, shareInfoBean.localImage
                ?: BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))

        val web = UMWeb(shareInfoBean.shareUrl)
        web.setTitle(shareInfoBean.shareTitle)
        web.setThumb(thumb)
        web.setDescription(shareInfoBean.shareDesc)

        // The outcome of the share arrives later, in umShareListener, not as a return value.
        ShareAction(this@InViteFriendsActivity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(umShareListener).share()
    }

    private val umShareListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        override fun onStart(share_media: SHARE_MEDIA) {}

        override fun onResult(platform: SHARE_MEDIA) {
            UMengUtil.shareSuccess(this@InViteFriendsActivity, platform.name)
            // This maps the platform to the type code sent to postShareSuccess. For example, a
            // share from the QQ button matches no listed branch, so it falls to else and sends
            // "1", while the WeChat button sends "3".
            val type = when (platform) {
                SHARE_MEDIA.WEIXIN -> "3"
                SHARE_MEDIA.WEIXIN_CIRCLE -> "4"
                SHARE_MEDIA.SINA -> "5"
                SHARE_MEDIA.QZONE -> "2"
                else -> "1"
            }
            // The report is fire-and-forget: all three callbacks are empty, so a failed report
            // shows nothing to the user.
            NetWork.postShareSuccess(this@InViteFriendsActivity, "4", type, App.userInfo!!.data.id, null, Build.MODEL, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers?) {
                }

                override fun doError(msg: String) {
                }

                override fun doResult() {
                }
            })
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            toast("分享失败")
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
        }
    }

    /**
     * Returns false as this screen's answer to the base class's bottom-player visibility query.
     */
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

}
