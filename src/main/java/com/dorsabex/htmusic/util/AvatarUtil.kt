/*
 * Loads an avatar into an ImageView through Glide, falling back to the bundled default avatar.
 * showAvatar chooses one of three request chains: a circle-cropped remote image, a rounded-corner
 * remote image, or the rounded default resource when the url is null or empty. showDefaultAvatar
 * always builds that last chain, with a fixed radius.
 */
package com.dorsabex.htmusic.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.hyphenate.util.DensityUtil
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.widget.GlideRoundTransform
import com.dorsabex.htmusic.util.widget.GlideCircleTransform

class AvatarUtil {
    companion object {

        /**
         * radius applies to the rounded remote image and to the default image, while isCircle only
         * matters when a url is present. Any exception thrown while building the request is caught
         * and ignored.
         */
        fun showAvatar(context: Context, url: String?, iv: ImageView, isCircle: Boolean = false, radius: Int = 5) {
            try {
                if (url.isNotNullOrEmpty()) {
                    if (isCircle) {
                        // Both remote paths size the image to 48dp square in pixels for this
                        // screen. They show the default avatar while loading and again if loading
                        // fails.
                        Glide.with(context)
                                .load(url)
                                .placeholder(R.mipmap.ic_default_avatar)
                                .override(DensityUtil.dip2px(context, 48f), DensityUtil.dip2px(context, 48f))
                                .centerCrop()
                                .error(R.mipmap.ic_default_avatar)
                                .bitmapTransform(GlideCircleTransform(context))
                                .into(iv)
                    } else {
                        Glide.with(context)
                                .load(url)
                                .placeholder(R.mipmap.ic_default_avatar)
                                .override(DensityUtil.dip2px(context, 48f), DensityUtil.dip2px(context, 48f))
                                .centerCrop()
                                .error(R.mipmap.ic_default_avatar)
                                .transform(GlideRoundTransform(context, radius))
                                .into(iv)
                    }
                } else {
                    // No url, so the local resource loads with no size override or placeholder,
                    // and it is still rounded with the given radius.
                    Glide.with(context)
                            .load(R.mipmap.ic_default_avatar)
                            .transform(GlideRoundTransform(context, radius))
                            .into(iv)
                }
            } catch (e: Exception) {

            }

        }

        /**
         * Same chain as the empty-url branch of showAvatar with radius 5.
         */
        fun showDefaultAvatar(context: Context, iv: ImageView) {
            Glide.with(context)
                    .load(R.mipmap.ic_default_avatar)
                    .transform(GlideRoundTransform(context, 5))
                    .into(iv)
        }
    }
}
