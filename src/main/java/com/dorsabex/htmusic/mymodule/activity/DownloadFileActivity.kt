/*
 * Shows a file's name from the "name" extra and downloads the "url" extra when the button is
 * pressed. Each press creates a FileDownloadUtil and passes an observer that swaps the button for
 * a progress bar on subscribe and moves the bar with each progress value. On error it toasts and
 * brings the button back for a retry.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.utils.FileDownloadUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.judgeNull
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_download_file.*

/**
 * 下载文件
 */
class DownloadFileActivity : StandardUiActivity() {
    var mFileName = ""
    var mFileUrl = ""

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initEvent() {
        btn_download.setOnClickListener {
            // A new FileDownloadUtil is created on each press; nothing keeps the Disposable, so a
            // running download is not cancelled when the screen closes.
            FileDownloadUtil().downloadFile(
                    mFileUrl,
                    mFileName,
                    object : Observer<Double> {
                        override fun onSubscribe(d: Disposable) {
                            ll_progress.visibility = View.VISIBLE
                            btn_download.visibility = View.GONE
                        }

                        override fun onNext(value: Double) {
                            // The fractional part is truncated, so 42.9 shows as 42.
                            pb.progress = value.toInt()
                        }

                        override fun onError(e: Throwable) {

                            ToastUtil.showToast("下载错误")
                            // The progress row stays visible, so after an error the bar shows the
                            // last value next to the button.
                            btn_download.visibility = View.VISIBLE
                        }

                        override fun onComplete() {

                        }
                    }
            )
        }
    }

    override fun initData() {

    }

    override fun initView() {
        mFileName = intent.getStringExtra("name").judgeNull()
        setTitleText(mFileName)
        tv_name.text = mFileName
        mFileUrl = intent.getStringExtra("url").judgeNull()
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_download_file
    }
}
