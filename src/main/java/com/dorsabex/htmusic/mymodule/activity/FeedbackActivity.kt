/*
 * Lets the user write feedback, attach up to five images and submit them together with a phone
 * number and a QQ number. Images are picked in the gallery picker and uploaded one at a time in
 * onActivityResult. Each upload reply goes to addImg, which records the display link in mList and
 * the returned id in md5List. While fewer than five images are attached, mList also holds one
 * empty-string entry that acts as the add-photo tile. Both lists must stay index-aligned, with
 * that empty entry kept last. On submit the ids are joined with commas and posted through
 * NetWork.postfeedback, and the screen closes on success.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.ApiAddress
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ShowPicUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.widget.MyGridLayoutManager
import okhttp3.Headers
import java.io.File

class FeedbackActivity : StandardUiActivity() {
    /**
     * Image links in display order, followed by one "" entry for the add-photo tile when there is
     * room; the adapter renders this list directly.
     */
    var mList = ArrayList<String>()//图片集合
    var adapter :BaseQuickAdapter<String,BaseViewHolder>?=null
    private var imagePath: String? = null
    private var filePath: String? = null
    /**
     * Last picker result; only the path of its final item is used.
     */
    private var selectList: List<LocalMedia> = mutableListOf()

    /**
     * Server-side ids of the uploaded images, at the same indices as their links in mList; submit
     * sends these ids, not the links.
     */
    val md5List = java.util.ArrayList<String>()

    /**
     * Created on the activity's thread, so handleMessage updates the grid on that thread after
     * addImg has changed the lists.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // At this point addImg has already removed the tile, so the size is the image count.
            // With two images attached, a third upload shows 3/5 and then re-adds the tile,
            // leaving four entries.
            val imgNum: Int = mList!!.size//图片个数
            findViewById<TextView>(R.id.img_number).text = "上传图片（$imgNum/5）"
            // At five images no tile is added back, so the grid offers no add option.
            if (mList!!.size < 5) {
                mList.add("")
            }
            ToastUtil.showToast("添加图片成功")
            adapter?.notifyDataSetChanged()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean = false
    override fun initData() {

        adapter= object :BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img, mList) {
            override fun convert(helper:BaseViewHolder?, item: String, pos: Int) {
                // Non-empty entries are uploaded images and get a delete button; the empty entry
                // is the add tile, and its delete button is hidden.
                if (item.isNotNullOrEmpty()) {
                    helper?.setImageResource(R.id.img, R.mipmap.bga_pp_ic_holder_light)
                    ShowPicUtil.showPic(this@FeedbackActivity,item,helper!!.getView<ImageView>(R.id.img),80,80,5)
                    helper?.setVisible(R.id.close_img,true)
                } else {
                    helper?.setImageResource(R.id.img, R.mipmap.ic_add_photo_grey)
                    helper?.setVisible(R.id.close_img,false)
                }
                helper?.addOnClickListener(R.id.close_img)

            }

        }


       adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int): Boolean {
                // Adds the tile back first if the list was full, so the count text can always
                // subtract one for it. Five images, delete one: the list becomes four links plus
                // the tile and shows 4/5.
                if (view.id == R.id.close_img) {
                    if (!mList!!.contains("")) {
                        mList!!.add("")
                    }
                    // Removing at the same index in both lists keeps links and ids aligned; this
                    // works because the tile is always last and has no id.
                    mList!!.removeAt(i)
                    md5List!!.removeAt(i)
                    findViewById<TextView>(R.id.img_number).text = "上传图片（" + (mList!!.size - 1) + "/5）"
                    adapter.notifyDataSetChanged()
                }
                return true
            }
        })
       adapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
           override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
               // The empty entry opens the picker; any other entry opens the full-size viewer for
               // that link.
               if (adapter?.getItem(i).toString().isEmpty()) {
                   picture()
               } else {
                   ActivityBuilder.openShowBigPicActivity(this@FeedbackActivity, adapter?.getItem(i).toString(), 1,null)
               }
           }
       })






        findViewById<RecyclerView>(R.id.recycler).adapter=adapter

       findViewById<Button>(R.id.submit).setOnClickListener(object : View.OnClickListener{
           override fun onClick(p0: View?) {
               val content = findViewById<EditText>(R.id.content).text.toString()
               var buffer = StringBuffer()
               // Joins the ids with commas and no trailing separator, e.g. [a, b] gives "a,b";
               // with no images the string is empty.
               for ((i, s) in md5List!!.withIndex()) {//网络图片
                   buffer.append(s)
                   if (i != md5List!!.size - 1) {
                       buffer.append(",")
                   }
               }
               var erro_img = buffer.toString()//需要上传的图片
               var phone=findViewById<EditText>(R.id.phone).text.toString()
               var qq=findViewById<EditText>(R.id.qq_ed).text.toString()
               NetWork.postfeedback(this@FeedbackActivity,content,erro_img,phone,qq,object : NetWork.TokenCallBack{
                   override fun doError(msg: String) {
                       ToastUtil.showToast(msg)
                   }

                   override fun doResult() {
                       
                   }

                   // Closes the screen only on success; on failure the form stays filled so the
                   // user can retry after the toast.
                   override fun doNext(resultData: String, headers: Headers?) {
                       ToastUtil.showToast("提交成功")
                       finish()
                   }

               })
           }

       })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }


    override fun initView() {
        setTitleText("意见反馈")
        // Seeds the add-photo tile so the grid starts with a single tap target.
        mList.add("")
        val layoutManager = MyGridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler).layoutManager=layoutManager
    }


    fun addImg(url: String?, md5: String?) {
        // Drops the add tile before appending so the new link lands after the existing ones; the
        // handler decides whether to put the tile back. A null url or md5 throws here.
        mList!!.remove("")
        mList!!.add(url!!)
        md5List!!.add(md5!!)
        // An empty message is enough because the handler reads the lists, not the message.
        handler.sendMessage(Message())
    }

    override fun initEvent() {
        findViewById<EditText>(R.id.content).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Submit is enabled exactly while the feedback text is non-empty, so a request
                // always carries content.
                if (p0?.length!!>0){
                    if (!findViewById<Button>(R.id.submit).isEnabled){
                        findViewById<Button>(R.id.submit).isEnabled=true
                    }
                }else if (p0.length==0){
                    if (findViewById<Button>(R.id.submit).isEnabled){
                        findViewById<Button>(R.id.submit).isEnabled=false
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

        })
    }

    /**
     * 打开相册
     */
    private fun picture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) //是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false) // 是否压缩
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
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns without uploading when no result intent arrives.
        if (data==null)return
        if (requestCode == 200) {
            // 图片选择结果回调
           val  picsLocal: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
           selectList = picsLocal
            // The loop keeps the last path; with single selection this is the only picked file.
            for (media in selectList) {
                Log.i("图片-----》", media.path)
                filePath = media.path// 图片、视频、音频选择结果回调
            }
            // Decodes percent-escapes in the path before it is opened as a file.
            imagePath = Uri.decode(filePath)
            var file = File(imagePath)
            showLoadingView()
            // Multipart upload of the raw file and its name; the loading view stays up until one
            // of the two callbacks hides it.
            OkGo.post<String>(ApiAddress.MEDIA_UPLOAD)
                    .tag(this)
                    .params("file", file)
                    .params("name", file.name)
                    .isMultipart(true)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            hideLoadingView()
                            val jsonObject = JSONObject.parseObject(response!!.body())
                            // A reply without the link or the id (an error payload) stored nothing.
                            if (jsonObject?.getString("_link") == null || jsonObject?.getString("data") == null) {
                                ToastUtil.showToast("图片上传失败")
                            } else {
                                // _link is what the grid shows, and data is the id later joined
                                // into the submit request.
                                addImg(jsonObject.getString("_link"), jsonObject.getString("data"))
                            }
                        }

                        // Hides the loading view so the screen can be used again; neither list is
                        // changed, so the grid stays as it was.
                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            hideLoadingView()
                            ToastUtil.showToast("图片上传失败")
                        }
                    })
        }
    }
}
