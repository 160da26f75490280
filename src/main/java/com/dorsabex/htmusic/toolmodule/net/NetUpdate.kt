/*
 * Prompts the user to upgrade to a given version and, once the user accepts, downloads the package
 * through XUpdate and starts its install. showUpdateDialog builds the prompt and calls update.
 * update opens a horizontal progress dialog on start, feeds it percentages, and closes it on
 * completion or error.
 */
package com.dorsabex.htmusic.toolmodule.net

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import com.dorsabex.htmusic.toolmodule.net.update.HProgressDialogUtils
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener

import java.io.File

class NetUpdate {

    fun update(activity: Activity, url: String) {
        XUpdate.newBuild(activity)
            .build()
            .download(url, object : OnFileDownloadListener { // 不管是否使用自定义下载服务，都需要设置对应的下载监听
                override fun onStart() {
                    HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false)
                }

                override fun onProgress(progress: Float, total: Long) {
                    // Scales the fraction to a whole percent: 0.457 becomes 45.7, which rounds to
                    // 46.
                    HProgressDialogUtils.setProgress(Math.round(progress * 100))
                }

                override fun onCompleted(file: File): Boolean {
                    HProgressDialogUtils.cancel()
                    _XUpdate.startInstallApk(activity, file) //下载完成进行安装
                    return false
                }

                override fun onError(throwable: Throwable) {
                    // Only the dialog is closed; no error is shown to the user.
                    HProgressDialogUtils.cancel()
                }
            })

    }


    fun showUpdateDialog(activity: Activity,versionName:String,msg:String,url:String,force:Boolean = false){
         val builder = AlertDialog.Builder(activity)
        // %s takes versionName, so "2.1" yields 是否升级到2.1版本？.
        builder.setTitle("是否升级到%s版本？".format(versionName))
            .setMessage(msg)
            .setPositiveButton("升级", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    //开始升级
                    update(activity,url)
                }
            })
            .setCancelable(false)
        // With force set, there is no decline button and the dialog is not cancelable, so
        // upgrading is the only way to close it.
        if(!force){
            builder.setNegativeButton("暂不升级", null)
        }
        builder.create().show()
    }


}
