/*
 * Shows a bottom sheet of share targets and, on a tap, either passes a web link with title,
 * description and thumbnail to the UMeng share SDK or copies the link to the clipboard.
 * onCreateView inflates the layout and calls getShareContents, which builds the item list and
 * attaches the adapter; setUiBeforShow then wires the dismiss clicks. shareBeanList is both the
 * adapter's data and the lookup table for the click handler, which finds the tapped entry by
 * position and switches on its type key. SDK results arrive in umShareListener, which reports a
 * success to the server and closes the dialog on result, error or cancel.
 */
package com.dorsabex.htmusic.toolmodule.base.basedialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import okhttp3.Headers

class ShareBottomDialog(context: Context,var shareInfoBean:ShareInfoBean) : BottomBaseDialog<ShareBottomDialog>(context) {
    private var tv_cancel: TextView? = null
    private var recyclerView:RecyclerView?=null
    /**
     * Its index order must match the displayed rows, because the click handler reads it by adapter
     * position.
     */
    private var shareBeanList:MutableList<ShareBean>? = null
    private var shareBottomAdapter:ShareBottomAdapter? = null
    private var layout_dismiss:RelativeLayout? = null

    override fun onCreateView(): View {
        showAnim(null)
        dismissAnim(null)
        val inflate = View.inflate(mContext, R.layout.dialog_share, null)
        tv_cancel = inflate.findViewById(R.id.tv_cancel)
        recyclerView = inflate.findViewById(R.id.recyclerView)
        layout_dismiss = inflate.findViewById(R.id.layout_dismiss)
        // Must run after the findViewById calls, since getShareContents dereferences recyclerView
        // with !!.
        getShareContents()
        return inflate
    }

    private fun getShareContents(){
        shareBeanList = ArrayList()
        shareBeanList!!.add(ShareBean(R.mipmap.icon_share_wechat,"wechat","\u5fae\u4fe1\u597d\u53cb"))
        shareBeanList!!.add(ShareBean(R.mipmap.icon_share_circle_of_friend,"pwechat","\u670b\u53cb\u5708"))
        shareBeanList!!.add(ShareBean(R.mipmap.icon_share_weibo,"sina","\u65b0\u6d6a\u5fae\u535a"))
        shareBeanList!!.add(ShareBean(R.mipmap.icon_share_qq,"qq","QQ\u597d\u53cb"))
        shareBeanList!!.add(ShareBean(R.mipmap.icon_share_qqspace,"qzone","QQ\u7a7a\u95f4"))
        // The copy entry is appended last and only when a URL exists, so the five platform rows
        // keep positions 0 to 4 either way.
        if(shareInfoBean.shareUrl.isNotNullOrEmpty()){
            shareBeanList!!.add(ShareBean(R.mipmap.icon_share_fuzhi,"copy","\u590d\u5236\u94fe\u63a5"))
        }
        // Built only after the list is filled, because the adapter's constructor takes
        // shareBeanList as its data.
        shareBottomAdapter = ShareBottomAdapter()
        recyclerView!!.adapter =  shareBottomAdapter
        // Position i indexes shareBeanList directly; a type string with no matching branch does
        // nothing.
        shareBottomAdapter!!.setOnItemClickListener { baseQuickAdapter, view_item, i ->
            when(shareBeanList!![i].type){
                "wechat"-> share(SHARE_MEDIA.WEIXIN)
                "pwechat"->share(SHARE_MEDIA.WEIXIN_CIRCLE)
                "qq"->share(SHARE_MEDIA.QQ)
                "sina"->share(SHARE_MEDIA.SINA)
                "qzone"->share(SHARE_MEDIA.QZONE)
                "copy"->{shareLink(shareInfoBean.shareUrl)}
            }
        }
    }

    private fun shareLink(shareUrl: String) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is null and the clip holds only the URL as plain text.
        cmb.primaryClip = ClipData.newPlainText(null,shareUrl)
        "\u590d\u5236\u6210\u529f".toast()
    }

    override fun setUiBeforShow() {
        // Relies on onCreateView having assigned these views; both the cancel text and the outer
        // layout close the dialog.
        tv_cancel!!.setOnClickListener { dismiss() }
        layout_dismiss!!.setOnClickListener{ dismiss() }
    }



    private val umShareListener = object: UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            UMengUtil.shareSuccess(context,platform.getName())
            // Each platform is mapped to a code string sent with the report, along with
            // Build.MODEL: SHARE_MEDIA.QZONE sends "2", while SHARE_MEDIA.QQ and any other
            // platform fall to the else branch and send "1".
            NetWork.postShareSuccess(context,shareInfoBean.st,when(platform){
                SHARE_MEDIA.WEIXIN->"3"
                SHARE_MEDIA.WEIXIN_CIRCLE->"4"
                SHARE_MEDIA.SINA->"5"
                SHARE_MEDIA.QZONE->"2"
                else->"1"
            },shareInfoBean.from_id,shareInfoBean.shareDesc,Build.MODEL,object :NetWork.TokenCallBack{
                override fun doResult() {
                }

                override fun doNext(resultData: String, headers: Headers?) {
                }

                // Only a failed report is shown to the user; doResult and doNext ignore the
                // response.
                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

            })
            // Dismissal does not depend on the report's outcome, since none of the callback
            // methods dismiss.
            dismiss()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            "\u5206\u4eab\u5931\u8d25".toast()
            dismiss()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            "\u5206\u4eab\u53d6\u6d88".toast()
            dismiss()
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }

    /**
     * 引用第三方分享
     */
    private fun share(share: SHARE_MEDIA) {
        // When no local bitmap is supplied, the bundled share_icon resource is decoded to serve as
        // the thumbnail.
        val bitmap = if(shareInfoBean.localImage==null){
            BitmapFactory.decodeResource(context.resources, R.mipmap.share_icon)
        }else{
            shareInfoBean.localImage!!
        }
        val image = UMImage(mContext, bitmap)
        val web = UMWeb(shareInfoBean.shareUrl)
        web.title = shareInfoBean.shareTitle//标题
        web.setThumb(image)  //缩略图
        web.description = shareInfoBean.shareDesc//描述
        // mContext is cast to BaseActivity, so the dialog must be created with a context of that
        // type.
        ShareAction(mContext as BaseActivity).setPlatform(share).withMedia(web).setCallback(umShareListener).share()
    }

    /**
     * Inner so that it can pass the dialog's shareBeanList to its superclass; each row shows the
     * entry's drawable and txt.
     */
    private inner class ShareBottomAdapter:BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.item_share,shareBeanList){
        override fun convert(helper: BaseViewHolder, item: ShareBean, position: Int) {
            helper.setImageResource(R.id.iv_img, item.drawable)
            helper.setText(R.id.tv_txt, item.txt)
        }

    }
}
