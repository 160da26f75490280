/*
 * Shows a web page or an inline HTML string in a WebView, chosen by the "type", "param" and
 * "title" intent extras. onCreate runs initView, which reads the extras, configures the WebView
 * and wires the toolbar buttons, then initData, which installs the clients and loads the content.
 * When the page asks for a file, the pending callback is stored in uploadFile or uploadFiles, and
 * the camera or an image picker is launched. onActivityResult then hands the chosen Uri back and
 * clears that callback. Geolocation requests go through a confirmation dialog, and Back steps
 * through web history before closing.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.isNotNullOrEmpty

import kotlinx.android.synthetic.main.activity_banner_detail.*

class BannerDetailActivity : BaseActivity() {
    // Holds either a URL or raw HTML, depending on mType, and is also used as the shared URL.
    private var mContent: String? = null
    // When non-empty, this fixes the toolbar title; the page's own title is used only while it is
    // null or empty.
    private var mTitle: String? = null
    private var mType: Int? = TYPE_WEB

    // Pending WebView file callbacks: uploadFile receives a single Uri and uploadFiles an array;
    // each is cleared once a result is delivered to it.
    private var uploadFile: ValueCallback<Uri>? = null
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    // The MediaStore entry created in startCamera; the camera writes the photo here, so the result
    // is read from this field rather than from the returned intent.
    private var mPhotoUri: Uri? = null
    // These request codes let onActivityResult tell a camera result from an album result.
    private val REQUEST_CAMERA_CODE = 1
    private val REQUEST_ALBUM_CODE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_detail)
        // initView must run first, because initData chooses how to load from the mContent and
        // mType values it sets.
        initView();initData()
    }

    fun initView() {
        mContent = intent.getStringExtra("param");
        mTitle = intent.getStringExtra("title");
        if (mTitle.isNotNullOrEmpty()) {
            navTitleTextView.text = mTitle
        }
        // Defaults to TYPE_WEB when the extra is absent.
        mType = intent.getIntExtra("type", TYPE_WEB)

        val set = web.settings
        // This applies from API 22 up; initData sets the same mode again from API 21 up.
        if (Build.VERSION.SDK_INT > 21) {
            set.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        set.blockNetworkImage = false
        set.javaScriptEnabled = true
        set.databaseEnabled = true
        set.useWideViewPort = true
        set.loadWithOverviewMode = true
        // getDir creates this app-private directory if needed, and its path becomes the
        // geolocation database path.
        val dir = this.applicationContext.getDir("database", Context.MODE_PRIVATE)
        val path = dir.path

        set.setGeolocationEnabled(true)

        set.setGeolocationDatabasePath(path)
        set.domStorageEnabled = true

        rightButton.setOnClickListener {
            val shareInfo = ShareInfoBean(ShareInfoBean.TYPE_URL)
            // Sharing needs both a title and content; otherwise the tap does nothing.
            if (mTitle.isNotNullOrEmpty() && mContent.isNotNullOrEmpty()) {
                shareInfo.shareUrl = mContent.toString()
                shareInfo.shareTitle = mTitle.toString()
                shareInfo.st = "3"
                shareInfo.from_id = SaveMessage.getLoginUid(this).toString()
                val share = ShareBottomDialog(this, shareInfo);
                share.show();//分享
            }
        }
        leftButton.setOnClickListener {
            finish()
        }
    }
    fun initData() {
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // If no title extra was given, the toolbar shows the loaded page's title.
            override fun onPageFinished(web: WebView, url: String) {
                super.onPageFinished(web, url)
                val title = web.title;
                if (this@BannerDetailActivity.mTitle.isNullOrEmpty() && title.isNotNullOrEmpty()) {
                    this@BannerDetailActivity.navTitleTextView.text = title
                }
            }

            // tel: links are handed to the system with ACTION_VIEW; any other URL is loaded into
            // this same WebView, and returning true tells the WebView the load was handled here.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                if (view != null && url != null && url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this@BannerDetailActivity.startActivity(intent);
                } else {
                    view!!.loadUrl(url);
                }
                return true
            }
        }

        web.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // This uses the same rule as onPageFinished, so the page title can appear before
                // loading finishes.
                if (this@BannerDetailActivity.mTitle.isNullOrEmpty() && title.isNotNullOrEmpty()) {
                    this@BannerDetailActivity.navTitleTextView.text = title
                }
                println(title)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                // This path always opens the album, never the camera.
                uploadFile = uploadMsg
                openFileChooseProcess(false)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // Callback used to notify the web view that the user has canceled or made a
                // selection.
                // Filepath will be null on cancel.
                uploadFiles = filePathCallback
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The camera is used only when the page's input requests capture; otherwise
                    // the image picker opens. Returning true means the callback will be answered
                    // later in onActivityResult.
                    openFileChooseProcess(fileChooserParams?.isCaptureEnabled ?: false)
                } else {
                    openFileChooseProcess(false)
                }
                return true
            }

            private fun openFileChooseProcess(isCapture: Boolean) {
                if (isCapture) {
                    startCamera()
                } else {
                    startAlbum()
                }
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // The callback is invoked exactly once, from OK, Cancel or dismissal, with retain
                // set to false so the choice is asked again next time.
                val cb = callback!!
                AlertDialog.Builder(this@BannerDetailActivity)
                        .setMessage("$origin 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok) { _, _ -> cb.invoke(origin, true, false) }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> cb.invoke(origin, false, false) }
                        .setOnCancelListener { cb.invoke(origin, false, false) }
                        .show()
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
        // For TYPE_HTML, mContent is rendered as markup with no base URL.
        if (mType != null && mType == TYPE_HTML) {
            web.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null);

        } else if (mType != null && mType == TYPE_WEB) {
            web.loadUrl(if (mContent != null && mContent!!.lastIndexOf("http://") == -1 && mContent != null && mContent!!.lastIndexOf("https://") == -1) "http://$mContent" else mContent);

        } else {
            // Any other type value loads mContent as given.
            web.loadUrl(mContent);

        }

        // These settings are applied after the load call and overlap those from initView; the
        // values set here are the last written. The layout is single-column and zoom is disabled.
        val webSettings = web.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(false)
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false


    }

    fun startCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val values = ContentValues()
        // Inserting empty ContentValues creates a new image row whose Uri is given to the camera
        // through EXTRA_OUTPUT.
        mPhotoUri = contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
        startActivityForResult(intent, REQUEST_CAMERA_CODE)
    }

    fun startAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, "Choose"), REQUEST_ALBUM_CODE)
    }

    // RESULT_OK delivers the camera or album Uri to whichever callback is pending. RESULT_CANCELED
    // sends null to both callbacks so the page's file input is released. Any other result code
    // leaves the callbacks untouched.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                if (mPhotoUri != null) {
                    if (uploadFile != null) {
                        if (mPhotoUri != null) {
                            uploadFile!!.onReceiveValue(mPhotoUri)
                            uploadFile = null
                        }
                    }
                    if (uploadFiles != null) {
                        if (mPhotoUri != null) {
                            // The single photo Uri is wrapped in a one-element array for the
                            // multi-file callback.
                            val results = arrayOf(mPhotoUri as Uri)
                            uploadFiles!!.onReceiveValue(results)
                            uploadFiles = null
                        }
                    }
                }
            } else if (requestCode == REQUEST_ALBUM_CODE) {
                if (uploadFile != null) {
                    // The picked image's Uri comes from the result intent's data.
                    val result = data?.data
                    uploadFile?.onReceiveValue(result)
                    uploadFile = null
                }

                if (uploadFiles != null) {
                    val result = data?.data
                    uploadFiles?.let {
                        val results = arrayOf(result!!)
                        uploadFiles!!.onReceiveValue(results)
                        uploadFiles = null
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }

            if (uploadFiles != null) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onBackPressed() {
        // Back first walks the WebView's history and closes the activity only when there is
        // nothing left.
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        web.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * These values are matched against the "type" extra in initData.
         */
        const val TYPE_WEB = 1
        const val TYPE_HTML = 2
    }
}
