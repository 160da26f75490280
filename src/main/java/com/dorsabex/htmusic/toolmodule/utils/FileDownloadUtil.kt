/*
 * Downloads a URL into App.mFileDir under the given name with OkGo and passes progress to the
 * caller's observer as a percentage on the Android main thread. An Observable wraps the
 * FileCallback. Each progress event becomes onNext. Success shows a toast and completes the
 * stream. A failure forwards the response's exception. The inner observer forwards every event to
 * the caller's observer unchanged, except that it converts progress to a percentage.
 */
package com.dorsabex.htmusic.toolmodule.utils

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

class FileDownloadUtil {

    /**
     * The request starts only when subscribe runs at the end, so each call issues a new request.
     * The caller receives the Disposable through onSubscribe.
     */
    fun downloadFile(url: String, name: String, observer: Observer<Double>) {
        Observable.create(ObservableOnSubscribe<Progress> { emitter ->
            OkGo.get<File>(url)
                    .execute(object : FileCallback(App.mFileDir, name) {
                        override fun onSuccess(response: Response<File>?) {
                            ToastUtil.showToast("下载完成" + App.mFileDir)
                            emitter.onComplete()
                        }

                        override fun downloadProgress(progress: Progress) {
                            emitter.onNext(progress)
                        }

                        override fun onError(response: Response<File>?) {
                            emitter.onError(response?.exception!!)
                        }
                    })
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Progress> {
                    override fun onComplete() {
                        observer.onComplete()
                    }

                    override fun onSubscribe(d: Disposable) {
                        observer.onSubscribe(d)
                    }

                    // Progress fraction (0..1) as a percentage
                    override fun onNext(t: Progress) {
                        // For example, a fraction of 0.25 is passed on as 25.0.
                        observer.onNext((t.fraction.toDouble() * 100))
                    }

                    override fun onError(e: Throwable) {
                        observer.onError(e)
                    }


                })
    }
}
