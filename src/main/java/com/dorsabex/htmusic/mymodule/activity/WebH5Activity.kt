/*
 * Shows web content in a WebView, either a URL or raw HTML chosen by intent extras, with a title
 * from the extras or else from the page. initView reads the extras and sets the WebView settings.
 * initData installs the page and chrome clients, then loads the content. When a page asks for a
 * file, the chrome client stores the WebView's callback in a field and starts the camera or image
 * picker. onActivityResult hands the chosen Uri to that callback and clears the field. Back steps
 * through WebView history before leaving the screen.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.util.isNotNullOrEmpty

import kotlinx.android.synthetic.main.activity_web.*

class WebH5Activity : StandardUiActivity() {
	// Request codes let onActivityResult tell camera results from album results.
	private val REQUEST_CAMERA_CODE = 1
	private val REQUEST_ALBUM_CODE = 2

	// Uri of the MediaStore row created just before the camera starts; the camera writes the photo
	// there, and it is delivered to the page on success.
	private var mPhotoUri: Uri? = null
	// Pending chooser callbacks: the single-Uri one comes from openFileChooser, the array one from
	// onShowFileChooser. Each is nulled after it receives a value, so this activity answers each
	// callback at most once.
	private var uploadFile: ValueCallback<Uri>? = null
	private var uploadFiles: ValueCallback<Array<Uri>>? = null
	private var mContent: String? = null
	private var mTitle: String? = null
	private var mType: Int? = TYPE_WEB

	companion object {

		//type
		const val TYPE_WEB = 0x001
		const val TYPE_HTML = 0x002
	}

	override fun setLayoutId(): Int {
		return R.layout.activity_web
	}

	override fun initView() {
		// "param" holds a URL or an HTML string, depending on the "type" extra.
		mContent = intent.getStringExtra("param")
		mTitle = intent.getStringExtra("title")
		// A title passed in the extras takes precedence; page titles are used only while mTitle is
		// null or empty.
		if (mTitle?.isNotNullOrEmpty() == true)
			navigationBar.setTitle(mTitle)

		mType = intent.getIntExtra("type", TYPE_WEB)

		// 解决5.1以上无法显示http链接图片的情况
		val webSettings = web.settings
		// Compatibility mode lets an https page load http images; initData sets the same mode from
		// API 21 upward.
		if (Build.VERSION.SDK_INT > 21) {
			webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
		}
		webSettings.blockNetworkImage = false
		webSettings.javaScriptEnabled = true // 开启JavaScript支持
		webSettings.databaseEnabled = true

		webSettings.useWideViewPort = true
		webSettings.loadWithOverviewMode = true

		// getDir returns an app-private directory named "database", creating it if needed, and it
		// is used as the geolocation database path.
		val dir = applicationContext.getDir("database", Context.MODE_PRIVATE)
		val path = dir.path
		webSettings.setGeolocationEnabled(true)
		webSettings.setGeolocationDatabasePath(path)
		webSettings.domStorageEnabled = true
	}

	override fun initEvent() {
	}

	override fun initData() {
		web.webViewClient = object : WebViewClient() {
			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				super.onPageStarted(view, url, favicon)
			}

			override fun onPageFinished(web: WebView, url: String) {
				super.onPageFinished(web, url)
				val title = web.title
				if (mTitle.isNullOrEmpty() && title?.isNotNullOrEmpty() == true)
					navigationBar.setTitle(title)
			}

			// tel: links go to the system through ACTION_VIEW, and every other URL loads in this
			// same WebView; returning true means the WebView does not handle the URL itself.
			override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
				if (view != null && url != null && url.startsWith("tel:")) {
					val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
					startActivity(intent)
					return true
				}
				view!!.loadUrl(url)
				return true
			}
		}

		web.webChromeClient = object : WebChromeClient() {
			override fun onReceivedTitle(view: WebView?, title: String?) {
				if (mTitle.isNullOrEmpty() && title?.isNotNullOrEmpty() == true)
					navigationBar.setTitle(title)
				println(title)
			}

			override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
				return super.onJsAlert(view, url, message, result)
			}

			// 低版本系统的文件选择回调
			override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
				this@WebH5Activity.uploadFile = valueCallback
				openFileChooseProcess(false)
			}

			//5.0以上支持
			override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
				// Returning true below tells the WebView that this activity will deliver the
				// result through filePathCallback.
				uploadFiles = filePathCallback
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null)
					openFileChooseProcess(fileChooserParams.isCaptureEnabled)
				else
					openFileChooseProcess(false)

				return true
			}

			private fun openFileChooseProcess(isCapture: Boolean) {
				if (isCapture)
					startCamera()
				else
					startAlbum()
			}

			// 询问用户是否允许网页获取定位
			override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
				if (callback == null) {
					throw NullPointerException()
				}
				// OK grants the origin, while cancel or dismissing the dialog denies it; retain is
				// false, so the page is asked again next time.
				AlertDialog.Builder(this@WebH5Activity)
						.setMessage((origin ?: "") + " 请求获取您的位置信息")
						.setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
						.setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
						.setOnCancelListener { callback.invoke(origin, false, false) }
						.show()
			}
		}

		if (mType == TYPE_HTML)
			// Base64 encoding lets loadData take the bytes as UTF-8 without percent-escaping, so
			// text such as Chinese displays correctly. Null content loads as an empty page.
			web.loadData(Base64.encodeToString((mContent ?: "").toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")//这种写法可以正确解码
		else if (mType == TYPE_WEB) {
			web.loadUrl(if (mContent?.lastIndexOf("http://") == -1 && mContent?.lastIndexOf("https://") == -1) "http://" + mContent else mContent)
		} else {
			// Any other type value loads the content as a URL, unchanged.
			web.loadUrl(mContent)
		}

		var webSettings = web.settings
		webSettings.javaScriptEnabled = true

		webSettings.blockNetworkImage = false
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
		}

		// 自适应HTML所占的空间
		webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
		webSettings.loadWithOverviewMode = true

		// 禁止缩放
		webSettings.setSupportZoom(false)

		// 设置为true, 支持viewport属性, 页面可通过<meta name="viewport" />的meta值控制缩放行为
		webSettings.useWideViewPort = true

		// 关闭内置缩放控件
		webSettings.builtInZoomControls = false
	}

	fun startCamera() {
		val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		val values = ContentValues()
		// Inserting empty ContentValues creates a new image entry and returns its Uri. With
		// EXTRA_OUTPUT set, the camera saves the full image there instead of returning a thumbnail
		// in the result data.
		mPhotoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
		startActivityForResult(intent, REQUEST_CAMERA_CODE)
	}

	fun startAlbum() {
		// CATEGORY_OPENABLE limits the picker to images that can be opened as a stream.
		val i = Intent(Intent.ACTION_GET_CONTENT)
		i.addCategory(Intent.CATEGORY_OPENABLE)
		i.type = "image/*"
		startActivityForResult(Intent.createChooser(i, "Choose"), REQUEST_ALBUM_CODE)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// On success, camera results deliver mPhotoUri and album results deliver data?.data. An
		// album result with no data gives the array callback null rather than an empty array.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA_CODE) {
				if (mPhotoUri != null) {
					if (uploadFile != null && mPhotoUri != null) {
						uploadFile?.onReceiveValue(mPhotoUri)
						uploadFile = null
					}
					if (uploadFiles != null && mPhotoUri != null) {
						if (uploadFiles == null) {
							throw  NullPointerException()
						}
						uploadFiles?.onReceiveValue(arrayOf<Uri>(mPhotoUri!!))
						uploadFiles = null
					}
				}
			} else if (requestCode == REQUEST_ALBUM_CODE) {
				if (uploadFile != null) {
					val result = data?.data
					uploadFile?.onReceiveValue(result)
					uploadFile = null
				}

				if (uploadFiles != null) {
					val result = data?.data
					if (uploadFiles == null) {
						throw  NullPointerException()
					}
					uploadFiles?.onReceiveValue(if (result != null) arrayOf<Uri>(result) else null)
					uploadFiles = null
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// On cancel, both pending callbacks get null so the page's chooser can open again.
			// Other result codes leave the callbacks pending.
			if (uploadFile != null) {
				if (uploadFile == null) {
					throw  NullPointerException()
				}
				uploadFile?.onReceiveValue(null)
				uploadFile = null
			}

			if (uploadFiles != null) {
				if (uploadFiles == null) {
					throw  NullPointerException()
				}
				uploadFiles?.onReceiveValue(null)
				uploadFiles = null
			}
		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onBackPressed() {
		// Back first walks the WebView's own history and closes the activity only when there is
		// none left.
		if (web.canGoBack()) {
			web.goBack()
		} else {
			super.onBackPressed()
		}
	}

	override fun onDestroy() {
		// The WebView is destroyed before the activity tears down.
		web.destroy()
		super.onDestroy()
	}

	// Hides the bottom player bar on this screen.
	override fun isVisibilityBottomPlayer(): Boolean {
		return false
	}
}
