/*
 * Previews lyrics from intent extras (title, content and a background color resource) together
 * with the logged-in user's nickname and avatar. When the confirm button is tapped, it renders the
 * whole scrolling content into a bitmap and saves it as a JPEG through ImgUtil. It then returns
 * the file path under "path" with RESULT_OK.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.widget.NestedScrollView
import android.widget.Button
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.widget.ImageViewPlus
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.ImgUtil
import com.dorsabex.htmusic.util.getResColor

class PreviewLyricsActivity : StandardUiActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_preview_lyrics
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        hideTitle(true)
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        // The extra is a color resource id, not a color value; it defaults to R.color.white and is
        // resolved through getResColor.
        val color = intent.getIntExtra("color", R.color.white)
        (findViewById(R.id.tv_preview_title) as TextView).text = title
        (findViewById(R.id.tv_preview_content) as TextView).text = content
        (findViewById(R.id.nsv) as NestedScrollView).setBackgroundColor(getResColor(color))

        // With no logged-in user, the name and avatar keep whatever the layout defines.
        val userInfo = App.userInfo
        if (userInfo != null) {
            (findViewById(R.id.tv_preview_name) as TextView).text = userInfo.data.nickname

            // The avatar is loaded into a SimpleTarget, so the drawable is set on the
            // ImageViewPlus directly instead of through Glide's view binding.
            Glide.with(this)
                    .load(userInfo.data.head)
                    .into(object : SimpleTarget<GlideDrawable>() {
                        //这里我们拿到回调回来的drawable，展示效果就好
                        override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                            (findViewById(R.id.iv_preview_avatar) as ImageViewPlus).setImageDrawable(resource)
                        }

                        // On failure the avatar stays unchanged; only the default handling runs.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                        }
                    })
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
        (findViewById(R.id.btn_confirm) as Button).setOnClickListener {
            createImg()
        }
    }

    private fun createImg() {
        // The file is named after the current millisecond count, so repeated saves get different
        // names.
        val file = ImgUtil.saveBmp2SD(this, (findViewById(R.id.nsv) as NestedScrollView).getBitmapByView(),
                "${System.currentTimeMillis()}.jpg")
        // If saving returns null, no result is set and the screen stays open.
        file?.let {
            val result = Intent()
            result.putExtra("path", it.path)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    private fun NestedScrollView.getBitmapByView(): Bitmap {
        // 以内容子view的高度截取整个滚动区域
        val h = getChildAt(0).height
        // The width comes from the scroll view and the height from its child, so content scrolled
        // out of sight is included; ARGB_8888 takes 4 bytes per pixel, so a 1080×5000 capture
        // needs about 21.6 MB.
        val bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888)
        // Drawing the scroll view paints its background color, set in initView, along with the
        // title, text, name and avatar.
        draw(Canvas(bitmap))
        return bitmap
    }
}
