/*
 * Loads an image into an ImageView with Glide at a fixed size given in dp, center-cropped and
 * given rounded corners. The url argument picks the source: a non-empty String is loaded as a URL
 * with the default cover as placeholder and error image, an Int is loaded as a resource id, and
 * anything else loads the default cover. Width, height and radius are each turned into pixels for
 * the screen before loading.
 */
package com.dorsabex.htmusic.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hyphenate.util.DensityUtil
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.widget.GlideRoundTransform

class ShowPicUtil {
    companion object {
        fun showPic(context: Context, url: Any?, iv: ImageView, widthDp: Int, heightDp: Int, radiusDp: Int = 0) {
            // A radius of 0 skips the conversion and is passed as 0 pixels.
            val r = if (radiusDp != 0) DensityUtil.dip2px(context, radiusDp.toFloat()) else 0
            // An empty string falls through to the default-cover branch.
            if (url is String && url.isNotEmpty()) {
                // url
                Glide.with(context).load(url).placeholder(R.mipmap.img_default_musiccover)
                        .error(R.mipmap.img_default_musiccover).override(DensityUtil.dip2px(context, widthDp.toFloat()), DensityUtil.dip2px(context, heightDp.toFloat())).centerCrop().transform(GlideRoundTransform(context, r)).into(iv)
            } else if (url is Int) {
                // res id
                Glide.with(context).load(url).override(DensityUtil.dip2px(context, widthDp.toFloat()), DensityUtil.dip2px(context, heightDp.toFloat())).centerCrop().transform(GlideRoundTransform(context, r)).into(iv)
            } else {
                // else  (Default res)
                Glide.with(context).load(R.mipmap.img_default_musiccover)
                        .override(DensityUtil.dip2px(context, widthDp.toFloat()), DensityUtil.dip2px(context, heightDp.toFloat())).centerCrop().transform(GlideRoundTransform(context, r)).into(iv)
            }
        }
    }


}
