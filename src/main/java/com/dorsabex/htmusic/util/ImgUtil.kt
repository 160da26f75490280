/*
 * Holds image helpers in a companion object. saveBmp2SD writes a bitmap as JPEG into the app image
 * folder, lowering quality until it fits a size limit, then hands the file to addMediaStore so it
 * appears in the device gallery. getOvalBitmap masks a bitmap into an oval. Failures while
 * creating or writing the file print the stack trace and return null instead of throwing.
 */
package com.dorsabex.htmusic.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.os.Build
import android.provider.MediaStore

import com.dorsabex.htmusic.toolmodule.App

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImgUtil {

    companion object {

        /**
         * @param bmp
         * @param name 图片名称
         */
        fun saveBmp2SD(context: Context?, bmp: Bitmap?, name: String): File? {
            // A null bitmap returns null before any folder or file is made.
            if (bmp == null) return null
            val dir = File(App.mImgDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }

            // An existing file of the same name is reused and overwritten by the write below.
            val targetFile = File(App.mImgDir, name)
            if (!targetFile.exists()) {
                try {
                    targetFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                    return null
                }

            }

            val baos = ByteArrayOutputStream()
            var options = 95 //图片质量
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
            //降低图片质量，对图片大小进行控制
            //调节options，找到一个图片大小貌似合适的位置
            while (options > 5 && baos.toByteArray().size > 1024 * 512) {
                // Reset drops the previous attempt's bytes; without it each pass would append to
                // the last one.
                baos.reset()
                options -= 5
                bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)
            }

            try {
                val fos = FileOutputStream(targetFile)
                fos.write(baos.toByteArray())
                fos.flush()
                fos.close()

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            // With no context the file is still saved and returned, but not added to the gallery.
            if (context != null) {
                addMediaStore(context, targetFile, App.mImgDir)
            }
            return targetFile
        }

        /**
         * 对图片进行媒体库的信息添加，便于加载遍历
         *
         * @param context    Context
         * @param targetFile File 文件
         */
        fun addMediaStore(context: Context, targetFile: File, path: String) {
            val resolver = context.contentResolver
            val values = ContentValues(5)

            values.put(MediaStore.Images.Media.DISPLAY_NAME, targetFile.name)
            // Since Android 10 the media store keeps its own copy, written below, and takes no path.
            if (Build.VERSION.SDK_INT < 29) values.put(MediaStore.Images.Media.DATA, targetFile.path)
            // The media store's date column is in seconds, hence milliseconds divided by 1000.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.Media.SIZE, targetFile.length())
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // On these versions the copied bytes are what the gallery holds; if insert returns
            // null nothing is copied.
            if (Build.VERSION.SDK_INT >= 29 && uri != null) resolver.openOutputStream(uri)?.use { targetFile.inputStream().copyTo(it) }

            // The scan is asked for path, which saveBmp2SD passes as the image folder rather than
            // the file.
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        }

        //裁剪成圆形图片 去除四个直角
        fun getOvalBitmap(bitmap: Bitmap): Bitmap {
            // ARGB_8888 keeps an alpha channel so the corners outside the oval stay transparent.
            val output =
                Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawOval(rectF, paint)
            // SRC_IN keeps the bitmap's pixels only where the oval was drawn; a non-square bitmap
            // gives an ellipse, not a circle.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)

            return output
        }
    }
}
