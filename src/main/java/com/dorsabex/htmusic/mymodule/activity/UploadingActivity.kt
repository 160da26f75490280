/*
 * Drives a screen that creates or edits one work of three kinds (audio, lyrics or poster). It
 * uploads each chosen file through FileUploadUtil, keeps the returned md5 values, and then sends
 * those hashes with the title, lyrics and intro fields through NetWork. mCurrentType decides which
 * panels switchType shows, which rule checkCanUpload applies to the confirm button and which
 * parameters upload or modify send. mUploadImgType records which image a pending picker or preview
 * result belongs to, so uploadFile can store its hash in the right field. Audio paths arrive from
 * BeforeScanActivity as Song events on RxBus and are uploaded in onResume, while upload progress
 * arrives as ProBean events. A WorksFragmentBean.DataBean passed as the "bean" extra switches the
 * screen to edit mode, where confirm calls modify instead of upload.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.util.Log
import android.view.View
import android.widget.TextView

import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hyphenate.util.DensityUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.BeforeScanActivity
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.MusicLoader
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.Song
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.WorksFragmentBean
import com.dorsabex.htmusic.mymodule.widget.ImageViewPlus
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.EditTextActivity
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SimpleTextWatcher
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileBean
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileUploadUtil
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.ProBean
import com.dorsabex.htmusic.toolmodule.utils.image.IMGCompressUtils
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBusSubscriber
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.getResColor
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.startActivity
import com.dorsabex.htmusic.util.toast
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_uploading.*

import okhttp3.Headers

import pub.devrel.easypermissions.AfterPermissionGranted

class UploadingActivity : StandardUiActivity(), AppBarLayout.OnOffsetChangedListener {
    /**
     * md5 of the uploaded poster image, set by uploadFile or taken from the edited work; a poster
     * cannot be confirmed without it, and it is sent as imgpic.
     */
    private var postImgHash: String? = null
    /**
     * md5 of the optional album cover for audio works; the delete button sets it to "", and both
     * "" and null are sent as an empty imgpic.
     */
    private var coverImgHash: String? = null
    /**
     * md5 of the uploaded audio file, required before an audio work can be confirmed; iv_cancle
     * sets it back to "".
     */
    private var fileHash: String? = null
    /**
     * md5 of the rendered lyrics image that comes back from the preview screen; upload and modify
     * stop with a toast for lyrics works while it is null or empty.
     */
    private var lyricsImgHash: String? = null
    /**
     * Holds the last path received, which is either a Song path from the bus or an image path from
     * the picker or preview; uploadFile reads it, and audio keeps its own copy in musicFile.
     */
    private var filePath: String? = null
    /**
     * Audio file waiting to be checked and uploaded in onResume.
     */
    private var musicFile: File? = null
    /**
     * Set to true when an audio upload starts, when an edited work already has a file, and after a
     * cover upload succeeds; showFileChooser clears it once permission is granted.
     */
    private var isUploaded = false
    /**
     * Subscription to ProBean progress events, disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Subscription to Song events, disposed in onDestroy.
     */
    private var rxEvent: RxBusSubscriber<Song>? = null
    /**
     * Last picker result, handed back to the picker through selectionMedia the next time it opens.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    /**
     * Uri-decoded form of filePath; uploadFile builds the upload File from it.
     */
    private var imagePath: String? = null
    /**
     * Work being edited, or null when creating; confirm and the lyrics upload path use it to
     * choose between modify() and upload().
     */
    var bean: WorksFragmentBean.DataBean? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_uploading
    }

    /**
     * The three type codes equal the "type" values sent to the server ("1", "2", "3"), and
     * initData compares the edited work's type against them.
     */
    private var TYPE_AUDIO = 1
    private var TYPE_LYRICS = 2
    private var TYPE_POST = 3
    /**
     * A new work starts as audio.
     */
    private var mCurrentType = TYPE_AUDIO
    /**
     * Color resource for the lyrics background; it is passed to the lyrics preview, so the
     * rendered image uses the chosen color.
     */
    private var mCurrentColor = R.color.bg_peo
    /**
     * Targets for an image result: cover, poster or rendered lyrics. onActivityResult and
     * uploadFile branch on mUploadImgType to decide which preview and which hash to fill.
     */
    private var UPLOAD_COVER = 17
    private var UPLOAD_POST = 18
    private var UPLOAD_LYRICS = 19

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    private var mUploadImgType = UPLOAD_COVER

    /**
     * Every text change in the three fields reruns checkCanUpload, so the confirm button follows
     * their content as it is typed or filled in from EditTextActivity.
     */
    override fun initView() {
        navigationBar.hideRightButton()
        onViewClick()

        et_musicName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanUpload()
            }
        })
        et_lyrics.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanUpload()
            }
        })

        et_jianjie.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCanUpload()
            }
        })
    }

    fun colerActivity() {

    }

    fun dwonText(view: TextView) {

    }

    /**
     * Sets up two bus subscriptions and the field editors. The subscriptions are the ProBean
     * upload progress and the Song picked in BeforeScanActivity.
     */
    override fun initEvent() {
        // Progress events change views, so they are observed on the main thread.
        disposable = RxBus.getDefault().toObservable(ProBean::class.java).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : RxBusSubscriber<ProBean>() {
            override fun onEvent(pro: ProBean) {
                // Both branches update the bar and the label the same way. Events marked "3" also
                // set IMGCompressUtils.count to 2.
                if (pro.biaoshi == "3") {
                    progress_uoload.progress = pro.pro!!
                    // The label shows totalSize divided by 1000000, followed by "M", then the
                    // percent.
                    tv_progress.text = "" + pro.totalSize / 1000000 + "M  " + pro.pro + "%"
                    progress_uoload.progress = pro.pro!!
                    Log.e("progre", pro.pro.toString() + "")
                    IMGCompressUtils.count = 2
                } else {
                    progress_uoload.progress = pro.pro!!
                    tv_progress.text = "" + pro.totalSize / 1000000 + "M  " + pro.pro + "%"
                    progress_uoload.progress = pro.pro!!
                    Log.e("progre", pro.pro.toString() + "")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Log.e(TAG, "接收到---onError: $e")
            }
        })
        RxBus.getDefault().add(disposable)
        rxEvent = RxBus.getDefault().toObservable(Song::class.java)
                .subscribeWith(object : RxBusSubscriber<Song>() {
                    override fun onEvent(song: Song) {
                        // Only the path and the File are recorded here. The existence check, the
                        // bitrate check and the upload happen in onResume when this screen comes
                        // back to the front.
                        filePath = song.getPath()
                        if (filePath != null) {
                            musicFile = File(filePath)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.e(TAG, "接收到---onError: $e")
                    }
                })
        RxBus.getDefault().add(rxEvent)

        // Each field is edited on a separate screen that starts from the current text. The result
        // comes back in onActivityResult under request code 3204, 3205 or 3206, which maps it to
        // this field.
        et_lyrics.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                ActivityBuilder.openEdittextActivity(this@UploadingActivity,"作品歌词", "歌词", "歌词必须换行输入，可直接填写带时间轴的歌词", -1, 3204, et_lyrics.text.toString())
            }
        })

        et_jianjie.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                ActivityBuilder.openEdittextActivity(this@UploadingActivity,"作品简介", "简介", "可从创作背景、合作团队、播放情况、报价等方面介绍", 300, 3205, et_jianjie.text.toString())
            }
        })

        et_musicName.setOnClickListener(object:View.OnClickListener {
            override fun onClick(p0: View?) {
                ActivityBuilder.openEdittextActivity(this@UploadingActivity,"作品名称", "名称", "输入作品名称，格式：作品名-工种,20字以内", 20, 3206, et_musicName.text.toString())
            }
        })

        // watermark is sent as "is_watermark" for posters in upload(). Closing the switch sets 1 and
        // opening it sets 2, and the field starts at 2.
        cb_tag.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                if (cb_tag.isSwitchOpen()) {
                    cb_tag.closeSwitch()
                    watermark=1
                } else {
                    watermark=2
                    cb_tag.openSwitch()
                }
            }
        })

    }
    internal var handler: Handler = Handler()

    /**
     * Sets the title for creating a work. If a "bean" extra is present, it restores that work's
     * type, hashes, previews and text, and switches the labels to edit mode.
     */
    override fun initData() {
        setTitleText("上传作品")
        if (intent != null && intent.hasExtra("bean")) {
            bean = intent.getSerializableExtra("bean") as WorksFragmentBean.DataBean
            bean?.let {
                // The type comes from the saved work, and switchType shows that type's panels
                // before the branches below fill them in.
                mCurrentType = it.type
                switchType()
                when (it.type) {
                    TYPE_AUDIO -> {
                        rl_audio.visibility = View.VISIBLE
                        rl_lyrics.visibility = View.GONE
                        rl_poster.visibility = View.GONE
                        // A work that already has an audio file is shown as fully uploaded.
                        // isUploaded is set so that onResume does not start a new upload.
                        it.file_info?.let {
                            fileHash = it.md5
                            isUploaded = true
                            beforeUpload.visibility = View.GONE
                            llUploading.visibility = View.VISIBLE
                            tv_progress.text = "上传完成"
                            progress_uoload.progress = 100
                            tv_songName.text = "" + it.file_name
                        }
                        it.imgpic_info?.let {
                            coverImgHash = it.md5
                        }
                        // The cover is loaded from the stored link, while coverImgHash keeps the
                        // md5 that modify() will send back unchanged.
                        Glide.with(this).load(it.imgpic_info?.link).into(add_albumPic)
                        add_albumPic.visibility = View.VISIBLE
                    }
                    TYPE_LYRICS ->{
                        rl_lyrics.visibility = View.VISIBLE
                        rl_audio.visibility = View.GONE
                        rl_poster.visibility = View.GONE
                        it.imgpic_info?.let {
                            // Keeping the saved lyrics image lets an edit pass the lyrics check in
                            // checkCanUpload even when the lyrics text is empty.
                            lyricsImgHash = it.md5
                        }
                    }
                    TYPE_POST ->{
                        rl_poster.visibility = View.VISIBLE
                        rl_lyrics.visibility = View.GONE
                        rl_audio.visibility = View.GONE
                        it.imgpic_info?.let {
                            postImgHash = it.md5
                        }
                        rl_tag.visibility = View.VISIBLE
                        Glide.with(this).load(it.imgpic_info.link).into(iv_upload_post)
                        iv_upload_post.visibility = View.VISIBLE
                    }
                }
                et_musicName.setText(""+it.title)
                et_lyrics.setText(""+it.text)
                et_jianjie.setText(""+it.describe)
                btn_confirm.setText("确认修改")
                setTitleText("修改作品")
                // Run after the fields are filled so the confirm button reflects the restored
                // values at once.
                checkCanUpload()
            }
        }
    }

    private fun onViewClick() {
        navigationBar.setOnLeftClick(View.OnClickListener {
            // Leaving goes through a two-button dialog, and the screen closes only when the
            // callback reports true.
            DialogUtil.showDoubleBtnDialog(this, getString(R.string.upload_dialog_tip_title),
                    getString(R.string.upload_dialog_tip_content), getString(R.string.cancel),
                    getString(R.string.confirm2)) { status ->
                if (status) {
                    finish()
                }
            }
        })
        // Tapping the active tab does nothing. Switching keeps the hashes of the other types, but
        // only the new type's rule and parameters are used afterwards.
        btn_audio.setOnClickListener {
            if (mCurrentType == TYPE_AUDIO)
                return@setOnClickListener
            mCurrentType = TYPE_AUDIO
            navigationBar.hideRightButton()
            // et_lyrics is shared by audio and lyrics works, so audio resets it to the default
            // background and the lyrics tab applies the chosen color.
            et_lyrics.setBackgroundColor(getResColor(this,R.color.bg_peo))
            switchType()
            checkCanUpload()
        }
        btn_lyrics.setOnClickListener {
            if (mCurrentType == TYPE_LYRICS)
                return@setOnClickListener
            mCurrentType = TYPE_LYRICS
            et_lyrics.setBackgroundColor(getResColor(this,mCurrentColor))
            switchType()
            checkCanUpload()
        }
        btn_posters.setOnClickListener {
            if (mCurrentType == TYPE_POST)
                return@setOnClickListener
            mCurrentType = TYPE_POST
            navigationBar.hideRightButton()
            switchType()
            checkCanUpload()
        }
        // Each swatch stores its color, repaints the lyrics field and moves the selection border
        // to itself.
        iv_upload_color_white.setOnClickListener {
            mCurrentColor = R.color.bg_peo
            et_lyrics.setBackgroundColor(getResColor(this,mCurrentColor))
            setColorCheck(iv_upload_color_white)
        }
        iv_upload_color_e2ffcc.setOnClickListener {
            mCurrentColor = R.color.color_E2FFCC
            et_lyrics.setBackgroundColor(getResColor(this,mCurrentColor))
            setColorCheck(iv_upload_color_e2ffcc)
        }
        iv_upload_color_ccfffd.setOnClickListener {
            mCurrentColor = R.color.color_CCFFFD
            et_lyrics.setBackgroundColor(getResColor(this,mCurrentColor))
            setColorCheck(iv_upload_color_ccfffd)
        }
        iv_upload_color_fcffcc.setOnClickListener {
            mCurrentColor = R.color.color_FCFFCC
            et_lyrics.setBackgroundColor(getResColor(this,mCurrentColor))
            setColorCheck(iv_upload_color_fcffcc)
        }
        beforeUpload.setOnClickListener {
            showFileChooser()
        }
        // Returns to the file picker and clears the audio hash, which keeps confirm disabled until
        // another file finishes uploading.
        iv_cancle.setOnClickListener {
            beforeUpload.visibility = View.VISIBLE
            llUploading.visibility = View.GONE
            fileHash = ""
            checkCanUpload()
        }
        tv_addPic.setOnClickListener {
            mUploadImgType = UPLOAD_COVER
            picture()
        }
        // Removes the cover preview; because coverImgHash becomes "", an empty imgpic is sent for
        // audio works.
        deleImg.setOnClickListener {
            deleImg.visibility = View.GONE
            add_albumPic.visibility = View.GONE
            tv_addPic.visibility = View.VISIBLE
            coverImgHash = ""
            checkCanUpload()
        }
        ll_upload_post.setOnClickListener {
            mUploadImgType = UPLOAD_POST
            picture()
        }

        // Lyrics works first open a preview of the text in the chosen color. Its result
        // (REQUEST_PREVIEW) is an image path, which uploadFile uploads before it submits the work.
        // Other types submit directly.
        btn_confirm.setOnClickListener {
            if (mCurrentType == TYPE_LYRICS) {
                val title = et_musicName.text.toString()
                val lyrics = et_lyrics.text.toString()
                if (title.length > 0 && lyrics.length > 0) {
                    // Routes the coming preview image to lyricsImgHash and, after its upload, on
                    // to upload() or modify().
                    mUploadImgType = UPLOAD_LYRICS
                    ActivityBuilder.openPreviewLyricsActivityForResult(this, mCurrentColor, title, lyrics)
                } else {
                    toast(R.string.pls_input_title_lyrics)
                }
            } else {
                if (bean == null) {
                    upload()
                } else {
                    modify()
                }
            }
        }
    }

    /**
     * Resets all three tabs and hides every type-specific panel, then shows only the ones for
     * mCurrentType. Audio shows the music, lyrics and hint panels, lyrics shows the color and
     * lyrics panels, and poster shows the poster panel and the watermark row. Any other value
     * leaves them all hidden.
     */
    private fun switchType() {
        setTextviewChecked(btn_audio, btn_audio_v, false)
        setTextviewChecked(btn_lyrics, btn_lyrics_v, false)
        setTextviewChecked(btn_posters, btn_posters_v, false)
        ll_upload_music.visibility = View.GONE
        ll_upload_color.visibility = View.GONE
        ll_upload_post.visibility = View.GONE
        ll_upload_lyrics.visibility = View.GONE
        uploading_hint.visibility = View.GONE
        rl_tag.visibility = View.GONE
        when (mCurrentType) {
            TYPE_AUDIO -> {
                setTextviewChecked(btn_audio, btn_audio_v, true)
                ll_upload_music.visibility = View.VISIBLE
                ll_upload_lyrics.visibility = View.VISIBLE
                uploading_hint.visibility = View.VISIBLE
            }
            TYPE_LYRICS -> {
                setTextviewChecked(btn_lyrics, btn_lyrics_v, true)
                ll_upload_color.visibility = View.VISIBLE
                ll_upload_lyrics.visibility = View.VISIBLE
            }
            TYPE_POST -> {
                setTextviewChecked(btn_posters, btn_posters_v, true)
                ll_upload_post.visibility = View.VISIBLE
                rl_tag.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A checked tab has 18sp black text with its indicator view shown. An unchecked tab has 16sp
     * grey text with the indicator gone.
     */
    fun setTextviewChecked(tv: TextView, v: View, checked: Boolean) {
        if (checked) {
            tv.setTextSize(18f)
            tv.setTextColor(getResColor(this,R.color.black))
            v.visibility = View.VISIBLE
        } else {
            tv.setTextSize(16f)
            tv.setTextColor(getResColor(this,R.color.color_A0AAB4))
            v.visibility = View.GONE
        }
    }

    /**
     * Borders are reset first and the chosen swatch is highlighted last, so the white swatch keeps
     * a thin grey 1dp border when it is not selected and gets the 2dp highlight when it is.
     */
    fun setColorCheck(iv: ImageViewPlus) {
        iv_upload_color_white.setmBorderWidth(DensityUtil.dip2px(this@UploadingActivity, 1f))
        iv_upload_color_white.setmBorderColor(Color.parseColor("#ffebebeb"))
        iv_upload_color_e2ffcc.cancelBorder()
        iv_upload_color_fcffcc.cancelBorder()
        iv_upload_color_ccfffd.cancelBorder()
        iv.setmBorderWidth(DensityUtil.dip2px(this@UploadingActivity, 2f))
        iv.setmBorderColor(Color.parseColor("#ff53ebde"))
    }

    /**
     * Enables confirm per type. Every type needs a title and an intro. Audio also needs an
     * uploaded file and lyrics text. Lyrics needs either text or an existing lyrics image. Poster
     * needs an uploaded poster. Example: an audio work with title, file hash, lyrics and intro is
     * enabled even without a cover.
     */
    fun checkCanUpload() {
        val title = et_musicName.text.toString()
        val lyrics = et_lyrics.text.toString()
        val jianjie = et_jianjie.getText().toString()
        btn_confirm.setEnabled(when (mCurrentType) {
            TYPE_AUDIO -> title.length > 0 && fileHash.isNotNullOrEmpty() && lyrics.length > 0 && jianjie.isNotNullOrEmpty()
            TYPE_LYRICS -> title.length > 0 && (lyrics.isNotNullOrEmpty() || lyricsImgHash.isNotNullOrEmpty()) && jianjie.isNotNullOrEmpty()
            TYPE_POST -> title.length > 0 && postImgHash.isNotNullOrEmpty() && jianjie.isNotNullOrEmpty()
            else -> false
        })
    }

    /**
     * Asks for storage read permission. On grant, it clears isUploaded so the file picked next is
     * uploaded on resume, then opens BeforeScanActivity; on denial, it shows a snackbar.
     */
    @AfterPermissionGranted(1)
    private fun showFileChooser() {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { permission ->
            if (permission.granted) {
                isUploaded = false
                val intent = Intent(this@UploadingActivity, BeforeScanActivity::class.java)
                startActivity(intent)
            } else {
                setSnackBar("未获得存储权限", "", R.drawable.icon_fails)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bus keeps the subscriptions, so they are disposed here to stop its events reaching
        // the closed screen.
        disposable?.dispose()
        rxEvent?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen. musicFile is set by the Song event that follows a
        // pick in BeforeScanActivity, and isUploaded keeps a file whose upload has started, or a
        // file loaded for editing, from being sent again on later resumes.
        if (musicFile != null && !isUploaded) {
            if (musicFile!!.exists()) {
                tv_songName.text = musicFile!!.name
                // The bitrate is read in bits per second and converted with integer division. For
                // example, "320000" becomes 320 and uploads, while "96000" becomes 96 and shows
                // the warning. A missing bitrate also shows the warning, and a null songInfo or a
                // missing file does nothing.
                val songInfo = MusicLoader.getSongInfo(musicFile)
                if (songInfo != null) {
                    songInfo.bitrate?.let {
                        val kbps=Integer.valueOf(it).toInt() / 1000
                        if (kbps < 128) {
                            setSnackBar("请选择码率128kbs以上的歌曲上传哦~~", "", R.drawable.icon_fails)
                        } else {
                            startUploadMusic()
                        }
                    } ?: setSnackBar("请选择码率128kbs以上的歌曲上传哦~~", "", R.drawable.icon_fails)
                }
            }
        }
    }

    @AfterPermissionGranted(1)
    private fun startUploadMusic() {
        if (musicFile == null) {
            return
        }
        // Set when the upload starts, so a resume while it runs, or after it failed, does not send
        // the file again; picking a file clears it.
        isUploaded = true
        beforeUpload.visibility = View.GONE
        llUploading.visibility = View.VISIBLE
        val list = ArrayList<File>()
        list.add(musicFile!!)

        val fu = FileUploadUtil()
        fu.setFileList(list)
        fu.upload(this@UploadingActivity, 4, object : FileUploadUtil.UpLoadCallback {
            override fun upLoadSuccess(finishBeans: List<FileBean.DataBean>) {
                if (finishBeans.isNotEmpty()) {
                    // Only the first returned entry is read, since one file was sent. Its md5
                    // becomes fileHash, and the button state is rechecked.
                    fileHash = finishBeans[0].sea_file_info!!.md5
                    tv_progress.text = "上传完成"
                    progress_uoload.progress = 100
                    checkCanUpload()
                }
            }

            override fun onFileUploaded(fileMD5: String, file_format: String) {

            }

            override fun upLoadFailure(request: PutObjectRequest, serviceException: ServiceException?) {
                // Puts the picker back. isUploaded stays true, so this file is only sent again
                // after a new pick through showFileChooser.
                llUploading.visibility = View.GONE
                beforeUpload.visibility = View.VISIBLE
                hideLoadingView()
            }

            override fun onProgressChange(progress: Int) {

            }
        })
    }

    //选择相册或者拍照
    private fun picture() {
        // Opens the gallery (with a camera option) for exactly one image, without cropping or
        // compression. The result arrives in onActivityResult under request code 200, and
        // mUploadImgType, set just before, tells where it goes.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true)
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(200)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A null intent skips every branch, including edited text and preview results.
        if (intent != null) {
            if (requestCode == 200) {
                selectList = PictureSelector.obtainMultipleResult(intent)
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                for (media in selectList) {
                    // The local preview is shown right away, before the upload finishes. With a
                    // maximum of one image, filePath ends up as that image's path.
                    when (mUploadImgType) {
                        UPLOAD_COVER -> {
                            Glide.with(this).load(media.path).into(add_albumPic)
                            add_albumPic.visibility = View.VISIBLE
                        }
                        UPLOAD_POST -> {
                            Glide.with(this).load(media.path).into(iv_upload_post)
                            iv_upload_post.visibility = View.VISIBLE
                        }
                    }
                    filePath = media.path
                    Log.e("imagefile", media.path + media.mimeType)
                }
                // Always uploads after a pick; uploadFile decides from mUploadImgType which hash
                // receives the result.
                uploadFile()
            } else if (requestCode == ActivityBuilder.REQUEST_PREVIEW) {
                // The preview returns the path of the rendered lyrics image, and it is uploaded
                // only when the preview reports RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    filePath = intent.getStringExtra("path")
                    uploadFile()
                }
            } else if (requestCode == 3204) {
                // Edited text is applied only when EditTextActivity returns its RSC code, and the
                // field's text watcher then rechecks the confirm button.
                if (resultCode == EditTextActivity.RSC) {
                    et_lyrics.setText(intent.getStringExtra("content"))
                }
            } else if (requestCode == 3205) {
                if (resultCode == EditTextActivity.RSC) {
                    et_jianjie.setText(intent.getStringExtra("content"))
                }
            } else if (requestCode == 3206) {
                if (resultCode == EditTextActivity.RSC) {
                    et_musicName.setText(intent.getStringExtra("content"))
                }
            }
        }
    }

    /**
     * Uploads the image at filePath after Uri-decoding it. IMGCompressUtils.files is cleared first
     * so that only this file is in the list handed to FileUploadUtil. A loading view covers the
     * screen until either callback runs.
     */
    private fun uploadFile() {
        imagePath = Uri.decode(filePath)

        val file = File(imagePath)
        IMGCompressUtils.files.clear()
        IMGCompressUtils.files.add(file)
        val fu = FileUploadUtil()
        fu.setFileList(IMGCompressUtils.files)
        showLoadingView()
        fu.upload(this, 4, object : FileUploadUtil.UpLoadCallback {
            override fun upLoadSuccess(finishBeans: List<FileBean.DataBean>) {
                hideLoadingView()
                if (finishBeans.isNotEmpty()) {
                    // The first md5 goes into the hash for the current target. Cover and poster
                    // recheck the button, while the lyrics image continues straight into upload()
                    // or modify().
                    if (mUploadImgType == UPLOAD_COVER) {
                        if (finishBeans.isNotEmpty()) {
                            coverImgHash = finishBeans[0].sea_file_info!!.md5
                        }
                        isUploaded = true
                        deleImg.visibility = View.VISIBLE
                        checkCanUpload()
                    } else if (mUploadImgType == UPLOAD_POST) {
                        if (finishBeans.isNotEmpty()) {
                            postImgHash = finishBeans[0].sea_file_info!!.md5
                        }
                        checkCanUpload()
                    } else if (mUploadImgType == UPLOAD_LYRICS) {
                        if (finishBeans.isNotEmpty()) {
                            lyricsImgHash = finishBeans[0].sea_file_info!!.md5
                        }
                        if (bean == null) {
                            upload()
                        } else {
                            modify()
                        }
                    }
                }
            }

            override fun onFileUploaded(fileMD5: String, file_format: String) {

            }

            override fun upLoadFailure(request: PutObjectRequest, serviceException: ServiceException?) {
                // On failure the hashes keep their previous values and only the loading view is
                // hidden.
                hideLoadingView()
            }

            override fun onProgressChange(progress: Int) {

            }
        })
    }

    private var watermark=2

    /**
     * Builds the create request from the current type's hash and text fields, then title and
     * intro. It stops with a toast when a lyrics work has no image or the title is empty. Posters
     * always send is_watermark. A success shows a dialog: true finishes this screen and opens a
     * blank UploadingActivity without the "bean" extra, and false only finishes. Otherwise the
     * server message is shown.
     */
    private fun upload() {
        val params = HttpParams()
        when (mCurrentType) {
            TYPE_AUDIO -> {
                params.put("type", "1")
                // Kotlin's isNullOrEmpty maps both a null and an empty cover hash to an empty
                // string.
                params.put("imgpic", if (coverImgHash.isNullOrEmpty()) "" else coverImgHash)
                params.put("file", fileHash)
                params.put("text", et_lyrics.text.toString())
            }
            TYPE_LYRICS -> {
                if (lyricsImgHash.isNullOrEmpty()) {
                    toast(R.string.pls_preview_lyrics)
                    return
                }
                params.put("type", "2")
                params.put("imgpic", lyricsImgHash)
                params.put("text", et_lyrics.text.toString())
            }
            TYPE_POST -> {
                params.put("type", "3")
                params.put("imgpic", postImgHash)
                params.put("is_watermark",watermark)
            }
        }
        val et_musicName_Text = et_musicName.text
        if (et_musicName_Text == null || et_musicName_Text.length == 0) {
            ToastUtil.showToast("请输入作品名称")
            return
        }
        params.put("title", et_musicName.text.toString())
        params.put("describe", et_jianjie.text.toString())
        NetWork.getworkadd(this@UploadingActivity, params, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // The reply is parsed as a BaseBean, and its isSuccess flag decides between the
                // success dialog and a toast of msg.
                val bean = Gson().fromJson(resultData, BaseBean::class.java)
                if (bean.isSuccess) {
                    DialogUtil.showDoubleBtnDialog(this@UploadingActivity, "上传成功", "恭喜您！作品上传成功", "完成", "继续上传") { status ->
                        if (status) {
                            finish()
                            startActivity(this@UploadingActivity, UploadingActivity::class.java)
                        } else
                            finish()
                    }
                } else {
                    toast(bean.msg)
                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {
            }
        })
    }

    private fun modify() {
        val params = HttpParams()
        // bean is non-null here because confirm only calls modify() when bean is set. Besides id,
        // this sends the same fields as upload(), with is_watermark only when the switch was turned off.
        params.put("id", bean!!.id)
        // The per-type parameters match upload(), including the lyrics-image check.
        when (mCurrentType) {
            TYPE_AUDIO -> {
                params.put("type", "1")
                params.put("imgpic", if (coverImgHash.isNullOrEmpty()) "" else coverImgHash)
                params.put("file", fileHash)
                params.put("text", et_lyrics.text.toString())
            }
            TYPE_LYRICS -> {
                if (lyricsImgHash.isNullOrEmpty()) {
                    toast(R.string.pls_preview_lyrics)
                    return
                }
                params.put("type", "2")
                params.put("imgpic", lyricsImgHash)
                params.put("text", et_lyrics.text.toString())
            }
            TYPE_POST -> {
                params.put("type", "3")
                params.put("imgpic", postImgHash)
                // The switch starts on whatever the work holds, so only turning it off is sent.
                if (watermark == 1) params.put("is_watermark",watermark)
            }
        }
        // Empty titles are refused before the request is sent, as in upload().
        val et_musicName_Text = et_musicName.text
        if (et_musicName_Text == null || et_musicName_Text.length == 0) {
            ToastUtil.showToast("请输入作品名称")
            return
        }
        params.put("title", et_musicName.text.toString())
        params.put("describe", et_jianjie.text.toString())
        // Sends the edit. On success the dialog works as in upload(): true opens a blank create
        // screen, and false only finishes.
        NetWork.modifyWork(this@UploadingActivity, params, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = Gson().fromJson(resultData, BaseBean::class.java)
                if (bean.isSuccess) {
                    DialogUtil.showDoubleBtnDialog(this@UploadingActivity, "修改成功", "恭喜您！修改作品成功", "完成", "继续上传") { status ->
                        if (status) {
                            finish()
                            startActivity(this@UploadingActivity, UploadingActivity::class.java)
                        } else
                            finish()
                    }
                } else {
                    toast(bean.msg)
                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {
            }
        })
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

    }

    /**
     * Serializable holder for an image's link, extension, size values and md5, so it can be placed
     * in an Intent extra or a Bundle.
     */
    class ImgpicInfoBean : Serializable {
        var link: String? = null
        var ext: String? = null
        var w: String? = null
        var h: String? = null
        var size: String? = null
        var is_long: String? = null
        var md5: String? = null
    }

    companion object {
        const val DATA = "data"
        const val PARTNER_JSON = "PARTNER_JSON"
        const val GET_MUSIC_TYPE_REQ_CODE = 12
        const val GET_MUSIC_TYPE_RESU_CODE = 13
        const val GET_PARTNER_REQU_CODE = 14
    }
}
