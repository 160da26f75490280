/*
 * Handles a tap on a contract's work file by offering three actions in a bottom selection dialog
 * and acting on the chosen index. Viewing depends on the file type: audio is wrapped in a player
 * work bean and opened in the player, pictures open full size, and other types do nothing. Sharing
 * builds a share bean from the creative and the nickname of the activity's contract member.
 * Downloading passes the work title and the download link.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.bean.SeaFileInfoBean
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.util.BottomSelectionDialog
import com.dorsabex.htmusic.util.getResColor
import org.apache.commons.lang3.tuple.ImmutablePair

/**
 * The activity supplies colours, strings, contract data and navigation. work is the file itself,
 * and creative supplies the title, share URL and id.
 */
class workBtnListener(
        private val activity: RecruiterOrderDetailActivity
        , private val work: SeaFileInfoBean
        , private val creative: ContractBean.DataBean.CreativeBean) : View.OnClickListener {
    override fun onClick(it: View) {
        // The order here must match the index branches below: 0 view or play, 1 share, 2 download.
        // Only file types "1" and "2" get a black first label, and only those two act on tap.
        val options = arrayOf<Map.Entry<String, Int>>(
                ImmutablePair(if (work.file_type.equals("2")) "试听" else "查看"
                        , if (work.file_type.equals("2") || work.file_type.equals("1")) activity.getResColor(R.color.black)
                else activity.getResColor(R.color.round_color)),
                ImmutablePair("分享", activity.getResColor(R.color.black)),
                ImmutablePair("下载", activity.getResColor(R.color.black))
        )
        // The dialog reports the tapped row's position in options, and the when below switches on
        // that position.
        BottomSelectionDialog(activity, options, object : BottomSelectionDialog.OnItemClick {
            override fun onClick(index: Int) {
                when (index) {
                    0 -> {
                        // Any other file type ignores the first option.
                        when (work.file_type) {
                            "2" -> {
                                // Builds the player's work bean from this contract: the title
                                // comes from the creative and the link from the file, md5 carries
                                // the member nickname, and path is left empty.
                                val worksBean = MusicansFragmentBean.DataBean.WorksBean()
                                worksBean.title = creative.work_title
                                val sea_file_info = MusicansFragmentBean.DataBean.WorksBean.SeaFileInfoBean()
                                sea_file_info.link = work.link
                                sea_file_info.md5 = activity.mContractBean.sea_member.nickname
                                sea_file_info.path = ""
                                worksBean.sea_file_info = sea_file_info
                                ActivityBuilder.openPlayerActivity(activity, worksBean, "", 101, 3)
                            }
                            "1" -> {
                                // A null link becomes the text "null" through toString().
                                ActivityBuilder.openShowBigPicActivity(activity, work.link.toString(), 1, null)
                            }
                        }
                    }
                    1 -> {
                        //分享
                        val shareInfoBean = ShareInfoBean(1)
                        shareInfoBean.shareUrl = creative.share_url
                        shareInfoBean.st = "5"
                        // The creative id is sent as text, so 42 becomes "42".
                        shareInfoBean.from_id = creative.id.toString()
                        shareInfoBean.shareTitle = "分享给你，海塘音乐的好创作！"
                        // Nickname and work title fill work_share_desc's placeholders in this
                        // order.
                        shareInfoBean.shareDesc = activity.getString(R.string.work_share_desc
                                , activity.mContractBean.sea_member.nickname, creative.work_title)
                        ShareBottomDialog(activity, shareInfoBean).show()
                    }
                    2 -> {
                        // A null download_link reaches the download screen as the text "null".
                        ActivityBuilder.openDownloadActivity(activity, creative.work_title, work.download_link.toString())
                    }
                }
            }
        }).show()
    }
}
