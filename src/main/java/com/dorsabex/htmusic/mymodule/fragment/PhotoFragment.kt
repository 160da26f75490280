/*
 * Shows one user's photos in a four-column grid and lets the logged-in owner add more. getData
 * fetches the list for mId and auth_type into mList, and bindData builds a new adapter over it.
 * For the owner, an item with id 0 acts as an add button that opens picture(). The picked files
 * reach onActivityResult under request code 200, where they are uploaded and their md5 values sent
 * to the server. getData runs again after a successful add and on every onResume, so on first
 * display it runs twice: once from initView and once from onResume.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.PhotoFragmentBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileBean
import com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload.FileUploadUtil
import com.dorsabex.htmusic.toolmodule.utils.image.IMGCompressUtils
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.ShowPicUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.dorsabex.htmusic.util.UMengUtil

import java.io.File

import okhttp3.Headers

class PhotoFragment : BaseFragment() {
    private var filePath: String? = null
    private var imagePath: String? = null
    private var imgHash: ArrayList<String>? = null
    /**
     * Uid of the profile being shown, read from arguments in initView. bindData and the click
     * handler compare it with the logged-in uid to decide owner rights.
     */
    var mId = ""
    var auth_type = ""
    /**
     * Filled by getData and given to the adapter, so the add item inserted by bindData is part of
     * this list.
     */
    var mList: MutableList<PhotoFragmentBean.DataBean> = java.util.ArrayList()
    /**
     * Holds the last result of the picker, replaced on each request-code-200 callback.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    fun initView() {
        mId = judgeNull(arguments?.getString("uid"))
        auth_type = judgeNull(arguments?.getString("auth_type"))
        getData()
    }

    /**
     * Replaces mList only when the reply has data; a reply with null data keeps the previous list,
     * add item included. It then rebinds, unless the view or rv is missing.
     */
    fun getData() {
        NetWork.getphoto(App.mContext, mId, auth_type, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val bean = JSON.parseObject(resultData, PhotoFragmentBean::class.java)
                if (bean.data != null) {
                    mList.clear()
                    mList.addAll(bean.data)
                }
                // The list is bound only while the view is there and contains rv.
                if (view?.findViewById<RecyclerView>(R.id.rv) != null) {
                    bindData()
                }
            }

            override fun doError(msg: String) {
                toast(msg)
            }
            override fun doResult() {
            }
        })
    }

    /**
     * Rebuilds the grid from mList with a fresh adapter on each call.
     */
    private fun bindData() {
        // 本人相册且未满12张时，在首位插入添加按钮（id为0）. A list kept from an earlier reply
        // already has it.
        if (SaveMessage.getLoginUid(context!!).equals(mId) && mList.size < 12 && mList.none { it.id == 0 }) {
            var bean = PhotoFragmentBean.DataBean()
            bean.id = 0
            mList.add(0, bean)
        }
        val adapter: DateOrEmptyAdapter<PhotoFragmentBean.DataBean> = object : DateOrEmptyAdapter<PhotoFragmentBean.DataBean>(context!!, R.layout.photofragment_item, R.layout.layout_empty, mList) {
            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_works)
                holder.setText(R.id.tv_empty, getString(R.string.no_photo))
            }

            override fun bindData(holder: BaseViewHolder, data: PhotoFragmentBean.DataBean, position: Int) {
                val img = holder.getView<ImageView>(R.id.iv)
                // The add item has no imgpic_info, so it shows the local grey icon instead of a
                // link.
                if (data.id == 0) {
                    ShowPicUtil.showPic(context!!, R.mipmap.ic_add_photo_grey, img, 80, 80, 5)
                } else {
                    ShowPicUtil.showPic(context!!, data.imgpic_info.link, img, 80, 80, 5)
                }
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (data.id == 0) {
                            picture()
                        } else {
                            // The last argument tells the big-picture screen whether the viewer
                            // owns this album.
                            ActivityBuilder.openShowBigPicActivity(activity!!, data.imgpic_info.link, 1, data.id.toString(), mId == SaveMessage.getLoginUid(App.mContext))
                        }
                    }
                })
            }

            public override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                val adapter = this
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        //空布局占满一行（共4列），其余每项占1列
                        return if (adapter.getItemViewType(position) == 1) 4 else 1
                    }
                }
            }
        }
        // Clears the old child views before the new adapter replaces the previous one.
        view!!.findViewById<RecyclerView>(R.id.rv).removeAllViews()
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Opens the gallery for 1 to 12 images, with no cropping or compression. The result comes back
     * to this fragment's onActivityResult under request code 200.
     */
    fun picture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)//主题样式设置 参考 values-styles
                .maxSelectNum(12)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false

                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度

                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false

                .openClickSound(true)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(200)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled pick can return a null intent; nothing is uploaded then.
        if (intent == null) return
        when (requestCode) {
            200 -> {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(intent)
                if (selectList != null && !selectList.isEmpty()) {
                    // Cleared first so that files from an earlier pick are not sent again.
                    IMGCompressUtils.files.clear()
                    for (media in selectList) {
                        // Decodes percent-escapes in the media path before it is used as a file
                        // path.
                        val realPath = Uri.decode(media.path)
                        val file = File(realPath)
                        IMGCompressUtils.files.add(file)
                    }
                    val fileUploadUtil = FileUploadUtil()
                    fileUploadUtil.fileLists.clear()
                    // The uploader gets the same list object that was just filled, not a copy.
                    fileUploadUtil.fileList = IMGCompressUtils.files
                    fileUploadUtil.upload(
                        context!!,
                        4,
                        object : FileUploadUtil.UpLoadCallback {
                            override fun upLoadFailure(
                                putObjectRequest: PutObjectRequest,
                                e: ServiceException?
                            ) {
                            }

                            override fun onFileUploaded(fileMD5: String, file_format: String) {
                            }

                            // Joins the uploaded files' md5 values with commas. For md5s a and b,
                            // the builder holds "a,b,", and deleteCharAt drops the final comma to
                            // give "a,b". The isEmpty check makes sure a trailing comma exists to
                            // remove. A null sea_file_info or md5 throws on the !!.
                            override fun upLoadSuccess(finishBeans: MutableList<FileBean.DataBean>) {
                                if (!finishBeans.isEmpty()) {
                                    val stringBuilder = StringBuilder("")
                                    for (bean in finishBeans) {
                                        stringBuilder.append(bean.sea_file_info!!.md5!! + ",").toString()
                                    }
                                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                                    Log.i("TEST", "测试图片" + stringBuilder.toString())
                                    // The fragment may be detached by now; the photos are still added.
                                    NetWork.getphotoadd(App.mContext, stringBuilder.toString(), auth_type.toString() + "", object : NetWork.TokenCallBack {
                                        override fun doNext(resultData: String, headers: Headers?) {
                                            // Reloads the grid so the new photos show, and so the
                                            // add item disappears once 12 are reached.
                                            getData()
                                        }

                                        override fun doError(msg: String) {
                                            toast(msg)
                                        }

                                        override fun doResult() {
                                        }
                                    })
                                }
                            }

                            override fun onProgressChange(progress: Int) {
                            }
                        })
                }
            }
        }
    }

    /**
     * initView reads the arguments here, so mId stays empty until this point. Page tracking starts
     * here and ends in onPause.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initView()
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, such as coming back from the big-picture
        // activity.
        getData()
    }

    /**
     * This layout must contain rv, which getData checks for and bindData fills.
     */
    override fun getLayoutId(): Int {
        return R.layout.photofragment
    }
}
