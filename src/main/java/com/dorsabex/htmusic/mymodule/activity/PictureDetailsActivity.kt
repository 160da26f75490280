/*
 * Shows one remote image full screen in a zoomable PhotoView, lets the user save it to the gallery
 * from a long-press dialog, delete it through NetWork.delPhoto, or replace the head picture from
 * the camera or gallery. initView reads the intent extras, loads the bitmap with Glide and wires
 * the listeners, and initDialogBuild prepares the save dialog. The head picture button opens a
 * bottom sheet that leads to picture() (request 200) or onTakePhoto() (request 909).
 * onActivityResult handles both results the same way: it shows the new image, puts that single
 * file into IMGCompressUtils.files, uploads it with FileUploadUtil and passes the returned MD5 to
 * NetWork.updateHead. cameraFile is shared between onTakePhoto and the 909 branch, and selectList
 * is shared between picture() and the 200 branch.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.jakewharton.rxbinding2.view.RxView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot.DiaLogBuilder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.StatusBarUtil
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileBean
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileUploadUtil
import com.dorsabex.htmusic.toolmodule.utils.image.IMGCompressUtils
import com.dorsabex.htmusic.toolmodule.utils.photopicker.photoview.PhotoView
import com.dorsabex.htmusic.toolmodule.utils.photopicker.photoview.PhotoViewAttacher
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.toast
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Headers

class PictureDetailsActivity : StandardUiActivity() {
    companion object {
        const val TYPE_LOOK = 1  // 查看大图
        const val TYPE_MODIFY_HEAD = 2  //修改头像

    }
    /**
     * Copy of the "headimg" extra; only the value "1" makes the head picture button visible.
     */
    private var headimg: String? = null
    internal lateinit var wm: WindowManager
    /**
     * Image address from the "url" extra. When it is null or empty nothing is loaded, and the tap,
     * long-press and delete listeners and the save dialog are never set up.
     */
    private var url: String? = null
    private var filePath: String? = null
    private var imgHash: String? = null
    /**
     * Photo id from the "id" extra, sent to delPhoto; when it is empty, confirming the delete
     * dialog does nothing.
     */
    private var id: String? = null
    /**
     * Built again on every head_img click; being lateinit, reading it before the first click
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var dialog: Dialog
    internal lateinit var inflate: View
    private var imagePath: String? = null
    internal lateinit var edit_profile_rl: RelativeLayout
    internal lateinit var share_rl: RelativeLayout
    internal lateinit var cancel_rl: RelativeLayout
    /**
     * Set by onTakePhoto just before the camera starts, and read by the 909 branch of
     * onActivityResult to display and upload the capture.
     */
    private var cameraFile: File? = null
    /**
     * Touch coordinates: x1 and y1 are saved on ACTION_DOWN, and x2 and y2 on ACTION_UP, for
     * onTouchEvent's swipe test.
     */
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f
    private var fileHash: String? = null
    /**
     * Last gallery selection; it is passed back to the selector through selectionMedia, so those
     * items show as already picked.
     */
    private var selectList: List<LocalMedia> = ArrayList()

    override fun setLayoutId(): Int {
        // Portrait is locked here, when the layout id is requested, before any view is inflated.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return R.layout.activity_picture_details
    }

    override fun initView() {
        StatusBarUtil.baseTransparentStatusBar(this)
        ButterKnife.bind(this)
        hideTitle(true)
        // A true "boolean" extra only makes the delete text visible; its click handler is attached
        // further down, and only when url is non-empty.
        if(intent.getBooleanExtra("boolean",false)){
           var btnDelete=findViewById<TextView>(R.id.del)
            btnDelete.visibility=View.VISIBLE
        }
        // hideLoadingView is called from the permission callback, after Glide has delivered the
        // bitmap, or when the load fails.
        showLoadingView()
        if(intent.getStringExtra("headimg")!=null){
            headimg=intent.getStringExtra("headimg")
            if(headimg.equals("1")){
                var btnHeadImg=findViewById<TextView>(R.id.head_img)
                btnHeadImg.visibility=View.VISIBLE
            }
        }
        url = intent.getStringExtra("url")
        id=intent.getStringExtra("id")
        if (!TextUtils.isEmpty(url)) {
            // The bitmap is shown once the WRITE_EXTERNAL_STORAGE answer arrives. If it is denied,
            // a snackbar also shows; saving the picture asks again.
            Glide.with(this).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
                // requestEach emits one Permission for each permission asked, so accept runs once
                // here, and the bitmap is shown whether or not access is granted.
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    RxPermissions(this@PictureDetailsActivity).requestEach(WRITE_EXTERNAL_STORAGE)
                            .subscribe(
                            object : Consumer<Permission> {
                                override fun accept(permission: Permission) {
                                    hideLoadingView()
                                    findViewById<PhotoView>(R.id.iv_photoView)!!.setImageBitmap(resource)
                                    if (!permission.granted) {
                                        setSnackBar("没有权限", "", R.drawable.icon_audio)
                                    }
                                }
                            })
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    hideLoadingView()
                    setSnackBar("图片加载失败", "", R.drawable.icon_audio)
                }
            })

            // Plain clicks, view taps and photo taps all close the screen through the overridden
            // finish().
            findViewById<PhotoView>(R.id.iv_photoView)?.setOnClickListener( object :
                    View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })
            findViewById<PhotoView>(R.id.iv_photoView)?.setOnLongClickListener(object :
                    View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Opens the save dialog that initDialogBuild assigns further down in this
                    // method.
                    diaLogBuilder?.show()
                    return false
                }

            })

            findViewById<PhotoView>(R.id.iv_photoView)?.setOnViewTapListener(object :
                    PhotoViewAttacher.OnViewTapListener {
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    finish()

                }

            })

            findViewById<PhotoView>(R.id.iv_photoView)?.setOnPhotoTapListener(object :
                    PhotoViewAttacher.OnPhotoTapListener {
                // Left empty, so a tap outside the image bounds keeps the screen open.
                override fun onOutsidePhotoTap() {

                }

                override fun onPhotoTap(view: View, x: Float, y: Float) {
                    finish()
                }


            })

            // Assigns diaLogBuilder, which the long-press listener above reads through ?. on each
            // long press.
            initDialogBuild()

            var btnDelete=findViewById<TextView>(R.id.del)
            btnDelete.setOnClickListener(object :
                    View.OnClickListener {
                override fun onClick(v: View?) {
                    // The lambda goes on only when its flag b is true and id is non-empty;
                    // otherwise the dialog closes with no request.
                    DialogUtil.showDoubleBtnDialog(this@PictureDetailsActivity, "删除图片"
                            , "是否删除该图片", "取消","确定") { b: Boolean ->

                            if (b && !TextUtils.isEmpty(id)) {
                                NetWork.delPhoto(this@PictureDetailsActivity,id!!,object : NetWork.TokenCallBack{
                                    override fun doNext(resultData: String, headers: Headers?) {
                                        // On success, shows a toast and closes the screen with the
                                        // drop_down animation; on error, only the message is
                                        // shown.
                                        toast("删除成功")
                                        finish()
                                    }
                                    override fun doError(msg: String) {
                                        toast(msg)
                                    }
                                    override fun doResult() {
                                    }
                                })
                            }
                    }
                }
            })

        }

        // throttleFirst drops repeated taps within one second. This listener is bound even when
        // url is empty, but the button is visible only for headimg "1".
        RxView.clicks(findViewById<TextView>(R.id.head_img)).throttleFirst(1, TimeUnit.SECONDS).subscribe( object : Consumer<Any> {
            override fun accept(t: Any) {

                dialog = Dialog(this@PictureDetailsActivity, R.style.ActionSheetDialogStyle)
                inflate = LayoutInflater.from(this@PictureDetailsActivity).inflate(R.layout.choose_head, null)

                edit_profile_rl = inflate.findViewById(R.id.edit_profile_rl)
                share_rl = inflate.findViewById(R.id.share_rl)
                cancel_rl = inflate.findViewById(R.id.cancel_rl)

                dialog.setContentView(inflate)
                val window = dialog.window
                // Bottom gravity with full width and wrapped height makes the dialog an action
                // sheet; a null window would throw here.
                window!!.setGravity(Gravity.BOTTOM)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.show()

                cancel_rl.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        dialog.cancel()
                    }
                })
                edit_profile_rl.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // edit_profile_rl starts the camera path, and share_rl below starts the
                        // gallery path; both close the sheet right after.
                        onTakePhoto()

                        dialog.cancel()

                    }
                })
                share_rl.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        picture()

                        dialog.cancel()

                    }
                })
            }
        })
    }

    private fun initDialogBuild() {
        // The layout is inflated without a parent, then handed to DiaLogBuilder as a full-screen,
        // centered dialog that closes on an outside touch.
        val inflate = View.inflate(this@PictureDetailsActivity, R.layout.dialog_pic_details_operation, null)
        diaLogBuilder = DiaLogBuilder(this@PictureDetailsActivity).setContentView(inflate).setFullScreen().setGravity(Gravity.CENTER).setCanceledOnTouchOutside(true).setAnimation(R.anim.popup_in)
        val tvDownload = inflate.findViewById<TextView>(R.id.tv_download_pic)
        val tvShare = inflate.findViewById<TextView>(R.id.tv_share)
        val v_line = inflate.findViewById<View>(R.id.v_line)
        // Share and its divider are hidden, so download is the only action in this dialog.
        tvShare.visibility = View.GONE
        v_line.visibility = View.GONE
        // Each throttled download tap asks for storage access again, because the answer given at
        // load time is not stored.
        RxView.clicks(tvDownload).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                RxPermissions(this@PictureDetailsActivity).requestEach(WRITE_EXTERNAL_STORAGE).subscribe(
                        object : Consumer<Permission> {
                            override fun accept(permission: Permission) {
                                // Only a BitmapDrawable gives a bitmap; any other drawable, or
                                // none, leaves bitmap null and nothing is saved.
                                val bitmap = (findViewById<PhotoView>(R.id.iv_photoView).drawable as? BitmapDrawable)?.bitmap
                                if (permission.granted && bitmap != null) {
                                    // The title is "htmusic_" plus the current milliseconds, so
                                    // each save gets its own name; the description is null.
                                    MediaStore.Images.Media.insertImage(contentResolver, bitmap, "htmusic_" + System.currentTimeMillis(), null)
                                    setSnackBar("保存成功", "", R.drawable.icon_audio)
                                }
                            }
                        })
                // Runs right after subscribing, so the dialog closes without waiting for the
                // permission answer.
                diaLogBuilder?.setDismiss()

            }
        })

    }

    override fun initEvent() {
    }

    /**
     * Every way out, including taps, swipes and a successful delete, goes through here and plays
     * drop_down for both the enter and exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.drop_down, R.anim.drop_down)
    }

    override fun initData() {

    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    /**
     * Receives only touches that no child view consumed, and its result comes from the superclass,
     * so the swipe test here never consumes the event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event!!.action === MotionEvent.ACTION_DOWN) {
            x1 = event.x
            y1 = event.y
        }
        if (event.action === MotionEvent.ACTION_UP) {
            x2 = event.x
            y2 = event.y
            // Vertical checks come first. For example, down at y=100 and up at y=140 gives y1-y2 =
            // -40 and y2-y1 = 40, which is over 5, so the screen closes. Moving up more than 50
            // pixels does nothing, and the horizontal branches are reached only when neither
            // vertical check matches.
            if (y1 - y2 > 50) {

            } else if (y2 - y1 > 5) {
                finish()
                overridePendingTransition(R.anim.drop_down, R.anim.drop_down)
            } else if (x1 - x2 > 50) {
                // 向左滑动
            } else if (x2 - x1 > 5) {
                // 向右滑动
            }
        }
        return super.onTouchEvent(event)
    }

    private var UPLOAD_COVER = 17 // 上传封面
    private var UPLOAD_POST = 18 // 上传帖子图片
    private var UPLOAD_LYRICS = 19 // 上传歌词
    private var mUploadImgType = UPLOAD_COVER


    /**
     * Opens the image-only gallery in single mode with the camera tile off, cropping off and
     * compression off; request code 200 is the one onActivityResult checks.
     */
    fun picture() {
        PictureSelector.create(this@PictureDetailsActivity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步false或异步true 压缩 默认同步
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
                .forResult(200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick gives null data, so nothing is decoded or uploaded. The camera writes its
        // picture to cameraFile and returns no data; a cancelled capture uploads nothing.
        if ((data == null && requestCode != 909) || (requestCode == 909 && resultCode != RESULT_OK)) {
            // For example, a 200 result with null data returns here, and a 909 result with
            // RESULT_CANCELED returns too. A 909 result with RESULT_OK goes on even though its
            // data is null, and other request codes with data fall through both branches.
            return
        }
        if (requestCode == 200) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data!!)
            // Single mode gives at most one item, and after the loop filePath holds the last path
            // seen.
            for (media in selectList) {
                Log.e("hhhhhhhh", "" + media.path)
                filePath = media.path
                Glide.with(this@PictureDetailsActivity).load(media.path).into(findViewById<PhotoView>(R.id.iv_photoView))

            }
            // Uri.decode turns percent escapes back into characters, for example "%20" becomes a
            // space, before the path is made into a File.
            imagePath = Uri.decode(filePath)
            var file = File(imagePath)
            // IMGCompressUtils.files is a shared list, emptied first so only the picked file is
            // uploaded.
            IMGCompressUtils.files.clear()
            IMGCompressUtils.files.add(file)
            var fileUploadUtil = FileUploadUtil()
            fileUploadUtil.setFileList(IMGCompressUtils.files)
            // The callbacks below run as the upload proceeds; progress and failure are ignored
            // here, and nothing is shown to the user on success.
            fileUploadUtil.upload(this@PictureDetailsActivity, 1, object : FileUploadUtil.UpLoadCallback {
                // The file's MD5 is forwarded to updateHead. The response is only logged.
                override fun onFileUploaded(fileMD5: String, filetype: String) {
                    Log.e("ppppppppp", "" + fileMD5)

                    NetWork.updateHead(this@PictureDetailsActivity, fileMD5
                            , object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {

                            Log.e("uuuuuu", "" + resultData)

                        }
                        override fun doError(msg: String) {

                        }
                        override fun doResult() {
                        }
                    })
                }
                override fun onProgressChange(progress: Int) {

                }

                override fun upLoadSuccess(finishBeans: MutableList<FileBean.DataBean>) {

                    // Picks the last element when there are 1 to 7 beans; for example, 3 beans
                    // give index 2. With more than 7, imgHash keeps its earlier value.
                    if (finishBeans.isNotEmpty()) {
                        if (finishBeans.size === 1) {
                            imgHash = finishBeans[0]!!.getImgpic()
                        } else if (finishBeans.size === 2) {
                            imgHash = finishBeans[1]!!.getImgpic()
                        } else if (finishBeans.size === 3) {
                            imgHash = finishBeans[2]!!.getImgpic()
                        } else if (finishBeans.size === 4) {
                            imgHash = finishBeans[3]!!.getImgpic()
                        } else if (finishBeans.size === 5) {
                            imgHash = finishBeans[4]!!.getImgpic()
                        } else if (finishBeans.size === 6) {
                            imgHash = finishBeans[5]!!.getImgpic()
                        } else if (finishBeans.size === 7) {
                            imgHash = finishBeans[6]!!.getImgpic()
                        }
                    }
                }
                override fun upLoadFailure(putObjectRequest: PutObjectRequest, serviceException: ServiceException?) {
                }
            })
        }else if (requestCode == 909) {
            // Same display, upload and updateHead chain as the gallery branch, but the source is
            // the file the camera wrote to cameraFile.
            Glide.with(this@PictureDetailsActivity).load(cameraFile).into(findViewById<PhotoView>(R.id.iv_photoView))
            IMGCompressUtils.files.clear()
            IMGCompressUtils.files.add(cameraFile)
            var fileUploadUtil =FileUploadUtil()
            fileUploadUtil.setFileList(IMGCompressUtils.files)
            fileUploadUtil.upload(this@PictureDetailsActivity, 1, object : FileUploadUtil.UpLoadCallback {
                override fun onFileUploaded(fileMD5: String, filetype: String) {

                    Log.e("ppppppppp", "" + fileMD5)

                    NetWork.updateHead(this@PictureDetailsActivity, fileMD5, object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {

                            Log.e("uuuuuu", "" + resultData)

                        }
                        override fun doError(msg: String) {

                        }
                        override fun doResult() {

                        }
                    })
                }
                override fun onProgressChange(progress: Int) {
                }
                override fun upLoadSuccess(finishBeans: MutableList<FileBean.DataBean>) {
                    // Same choice as the gallery branch: the last bean for sizes 1 to 7, and no
                    // change above 7.
                    if (!finishBeans.isEmpty()) {
                        if (finishBeans.size === 1) {
                            imgHash = finishBeans[0]!!.getImgpic()
                        } else if (finishBeans.size === 2) {
                            imgHash = finishBeans[1]!!.getImgpic()
                        } else if (finishBeans.size === 3) {
                            imgHash = finishBeans[2]!!.getImgpic()
                        } else if (finishBeans.size === 4) {
                            imgHash = finishBeans[3]!!.getImgpic()
                        } else if (finishBeans.size === 5) {
                            imgHash = finishBeans[4]!!.getImgpic()
                        } else if (finishBeans.size === 6) {
                            imgHash = finishBeans[5]!!.getImgpic()
                        } else if (finishBeans.size === 7) {
                            imgHash = finishBeans[6]!!.getImgpic()
                        }
                    }
                }
                override fun upLoadFailure(putObjectRequest: PutObjectRequest, serviceException: ServiceException?) {

                }
            })

        }

    }

    fun onTakePhoto() {
        // One permission is asked, so this runs once; a denial shows only the snackbar.
        RxPermissions(this@PictureDetailsActivity).requestEach(CAMERA).subscribe {
            if (it.granted) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // When no app can take the capture intent, nothing happens and no message is
                // shown.
                if (intent.resolveActivity(packageManager) != null) {
                    // The target file is created before launch, and its path is kept in cameraFile
                    // for the result handler.
                    cameraFile = PictureFileUtils.createCameraFile(this@PictureDetailsActivity, PictureConfig.TYPE_IMAGE, null, PictureSelectionConfig().suffixType)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, parUri(cameraFile!!))
                    // Lets the camera app write through the content URI that parUri returns.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    startActivityForResult(intent, 909)
                }

            } else {
                setSnackBar("没有权限", "", R.drawable.icon_audio)
            }
        }

    }

    private fun parUri(cameraFile: File): Uri {
        val authority = packageName + ".provider"
        val imageUri: Uri
        if (Build.VERSION.SDK_INT > 23) {
            imageUri = FileProvider.getUriForFile(this, authority, cameraFile)
        } else {
            imageUri = Uri.fromFile(cameraFile)
        }
        return imageUri
    }


}
