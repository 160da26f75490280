/*
 * Hosts a rich-text editor where the user writes a description, embeds a picked image, a scanned
 * song and links, and returns the resulting HTML to the caller. Existing HTML arrives in the
 * "param" extra and leaves in the "content" extra with result code 10012 once the save checks
 * pass. Images go from the gallery picker through onActivityResult to an upload, then into the
 * editor as an image. Songs arrive as an RxBus Song event that sets musicFile, are checked for
 * bitrate in onResume, then uploaded and inserted as audio; the subscription is made in initEvent
 * and disposed in onDestroy.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log

import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.BeforeScanActivity
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.MusicLoader
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.Song
import com.dorsabex.htmusic.projectmodule.richtml.InsertLinkDialog
import com.dorsabex.htmusic.projectmodule.richtml.RichEditorNew
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileBean
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileUploadUtil
import com.dorsabex.htmusic.toolmodule.utils.image.IMGCompressUtils
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBusSubscriber
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.yuanyintang.base.dialog.BaseConfirmDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.activity_are.*

import pub.devrel.easypermissions.AfterPermissionGranted

/**
 * @Description: 发布需求的富文本编辑业务
 */
class AREActivity : StandardUiActivity() {
    /**
     * Percent-decoded form of the picked image path; the uploaded File is built from it.
     */
    private var imagePath: String? = null
    /**
     * Shared by both flows: the image result and the song event each overwrite it, so it holds
     * whichever path arrived last.
     */
    private var filePath: String? = null
    /**
     * Result of the latest gallery pick; only its last entry is used.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()
    private var imgHash: String? = null
    /**
     * Set by the song event, consumed and cleared in onResume, and read again by startUploadMusic.
     */
    private var musicFile: File? = null
    private var rxEvent: RxBusSubscriber<Song>? = null //扫描音乐的RxBus回调
    override fun initView() {
        setLeftButtonImageView(R.mipmap.icon_frame_close)
        setRightButtonText("保存")
        setRightButtonTextColor(Color.parseColor("#14b4aa"))
        // The length limit counts characters of the HTML string, tags included, not visible words;
        // for example 30001 characters shows the toast and keeps the screen open.
        setOnRightClick { _ ->
            if ((richEditor.html == "<br>") || richEditor.html == null) {
                ToastUtil.showToast("请填写需求描述")
                return@setOnRightClick
            }
            if (richEditor.html.length > 30000) {
                ToastUtil.showToast("需求描述不能超过3万字")
                return@setOnRightClick
            }
            val intent = Intent()
            intent.putExtra("content", richEditor.html)
            // The caller reads the "content" extra under result code 10012; the screen finishes
            // only on this path.
            setResult(10012, intent)
            finish()
        }
        // Closing goes through a confirm dialog; only confirm finishes, and since no result is set
        // the caller receives no content.
        setOnLeftClick {
            BaseConfirmDialog.newInstance()
                    .title("确定退出编辑吗？")
                    .content("退出后，您编辑的内容将不会保存")
                    .confirmText("退出")
                    .cancelText("取消")
                    .showDialog(this, object : BaseConfirmDialog.onBtClick {
                        override fun onConfirm() {
                            finish()

                        }

                        override fun onCancel() {

                        }
                    })
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // A missing or empty extra leaves the editor empty.
        if (intent.getStringExtra("param").isNotNullOrEmpty()) {
            richEditor.html = intent.getStringExtra("param")
        }
        // Same view as richEditor, looked up by id to set its placeholder text.
        findViewById<RichEditorNew>(R.id.richEditor).setHint("如：项目背景、团队人员情况、应征者具体要求等。描述越细，应征越多。")

    }

    /**
     * 点击事件写在这里
     */
    override fun initEvent() {
        add_img_btn.setOnClickListener {
            picture()
        }
        add_music_btn.setOnClickListener {

            showFileChooser()

        }

        // When the title is empty the link itself becomes the visible text, e.g. title "" and link
        // L inserts L as both text and target.
        add_url_btn.setOnClickListener {
            InsertLinkDialog(this, object : InsertLinkDialog.Back {
                override fun back(link: String, title: String) {
                    insertLink(if (title.isEmpty()) link else title, link)
                }

            }).show()
        }

        // Each Song event overwrites filePath; a null path leaves any earlier musicFile in place.
        // The upload is not started here but deferred to onResume.
        rxEvent = RxBus.getDefault()
                .toObservable(Song::class.java)
                .subscribeWith(object : RxBusSubscriber<Song>() {
                    override fun onEvent(song: Song) {
                        filePath = song.path
                        if (null != filePath) {
                            musicFile = File(filePath)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e(BaseActivity.TAG, "接收到---onError: $e")
                    }
                })
        RxBus.getDefault().add(rxEvent!!)

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_are
    }

    override fun onResume() {
        super.onResume()
        // musicFile is set by the RxBus Song event while the scan screen is on top, so the check
        // and upload run here when this screen comes back to the front, once per picked song.
        if (null != musicFile && musicFile!!.exists()) {
            // If no song info is found nothing is uploaded, but musicFile is still cleared below.
            val songInfo = MusicLoader.getSongInfo(musicFile)
            if (null != songInfo) {

                if (null != songInfo.bitrate) {
                    // Bitrate is in bits per second and integer-divided by 1000, so 128000 gives
                    // 128 and passes, while 127999 gives 127 and is rejected.
                    if (((songInfo.bitrate).toInt() / 1000) >= 128) {//大于128kbs的码流才能上传，过滤检测
                        startUploadMusic()
                    } else {
                        // Both the low-bitrate and the missing-bitrate cases show the same
                        // message.
                        setSnackBar("请选择码率128kbs以上的歌曲上传哦~~", "", R.drawable.icon_fails)
                    }
                } else {
                    setSnackBar("请选择码率128kbs以上的歌曲上传哦~~", "", R.drawable.icon_fails)
                }

            }
            // The song is handled once; a later resume waits for the next pick.
            musicFile = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bus keeps the subscription, so it is disposed here to stop song events reaching
        // the closed editor.
        rxEvent?.dispose()
    }


    fun insertImage(img_url: String) {
        richEditor.insertImage(img_url, "picvision", "margin-top:10px;max-width:100%;")
    }

    /**
     * The parameters arrive as (title, link) but the editor takes (link, title), so the order is
     * swapped on this call.
     */
    fun insertLink(title: String, link: String) {
        richEditor.insertLink(link, title)
    }

    private fun insertAudio(link: String) {
        richEditor.insertAudio(link, "controls=\"controls\"" + "height=\"300\"" + "  style=\"margin-top:10px;max-width:100%;\"")
    }

    /**
     * 选择音乐
     */
    @AfterPermissionGranted(1)
    private fun showFileChooser() {
        // When storage permission is granted the scan screen is opened with startActivity, not for
        // a result; the chosen song comes back only through the RxBus event.
        RxPermissions(this)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {

                        if (permission.granted) {
                            val intent = Intent(this@AREActivity, BeforeScanActivity::class.java)
                            startActivity(intent)
                        } else {
                            // On denial no scan screen opens, so musicFile stays unchanged.
                            setSnackBar("未获得存储权限", "", R.drawable.icon_fails)

                        }

                    }
                })
    }

    /**
     * 开始上传音乐资源
     */
    @AfterPermissionGranted(1)
    private fun startUploadMusic() {
        // Guards against a resume with no chosen song.
        if (null == musicFile) {
            return
        }
        // The uploader takes a list, so the single song is wrapped in a one-item list.
        val fileList: ArrayList<File> = ArrayList()
        fileList.add(musicFile!!)
        val upload = FileUploadUtil()
        upload.setFileList(fileList)
        // The loading view is hidden in both success and failure callbacks, so it cannot stay up
        // after either outcome.
        showLoadingView()

        upload.upload(this@AREActivity, 4, object : FileUploadUtil.UpLoadCallback {

            override fun upLoadSuccess(finishBeans: MutableList<FileBean.DataBean>) {
                hideLoadingView()
                if (finishBeans.isNotEmpty()) {
                    // Only the first returned entry is used; an empty list inserts nothing.
                    insertAudio("${finishBeans[0].sea_file_info!!.link}")

                }
            }

            override fun onProgressChange(progress: Int) {

            }

            override fun upLoadFailure(request: PutObjectRequest, serviceException: ServiceException?) {
                // Failure only hides the loading view; no audio is inserted and no message is
                // shown.
                hideLoadingView()

            }

            override fun onFileUploaded(fileMD5: String, file_format: String) {

            }
        })

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    /**
     * 选择图片
     *
     */
    private fun picture() {
        // Opens the gallery for exactly one image with the camera allowed and no crop or
        // compression; the pick returns to onActivityResult under request code 200.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
                .withAspectRatio(1, 1)//裁剪比例    aspect_ratio_x 裁剪比例x值.aspect_ratio_y裁剪比例y值
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音 true or false
                .cropCompressQuality(1024)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(200)

    }

    /**
     * 处理图片
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data, so nothing is uploaded.
        if (data == null) return

        if (requestCode == 200) {
            selectList = PictureSelector.obtainMultipleResult(data)
            val localMedia: LocalMedia = selectList.last() ?: return
            filePath = localMedia.path
            // Percent-escapes in the path are turned back into characters, e.g. "%20" becomes a
            // space.
            imagePath = Uri.decode(filePath)
            val fileImg: File? = File(imagePath)
            // The files list lives on IMGCompressUtils and is shared, so it is cleared first to
            // upload only this image.
            IMGCompressUtils.files.clear()
            IMGCompressUtils.files.add(fileImg!!)

            //开始上传 获取图片
            val upload = FileUploadUtil()
            upload.getFileLists().clear()
            upload.setFileList(IMGCompressUtils.files)
            // Unlike the song upload, no loading view is shown here.
            upload.upload(this@AREActivity, 4, object : FileUploadUtil.UpLoadCallback {
                override fun upLoadSuccess(finishBeans: MutableList<FileBean.DataBean>) {
                    if (finishBeans.isNotEmpty()) {
                        // The last returned entry's link is inserted as the image source.
                        insertImage("${finishBeans.last().sea_file_info!!.link}")
                    }
                }

                override fun onProgressChange(progress: Int) {

                }

                // A failed image upload inserts nothing and shows nothing.
                override fun upLoadFailure(request: PutObjectRequest, serviceException: ServiceException?) {


                }


                override fun onFileUploaded(fileMD5: String, file_format: String) {

                }
            })


        }
    }
}
