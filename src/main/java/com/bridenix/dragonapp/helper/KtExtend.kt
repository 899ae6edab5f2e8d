/*
 * Top-level helpers and extensions used across the app: Glide image loading into ImageViews with
 * placeholders, crops and video frames, toasts, view visibility and bitmap capture, dialog sizing,
 * storage paths, phone-number masking and checks, and login gating. Most functions act only on
 * their receiver and arguments. The exception is lastTime, a file-private timestamp that
 * startActivityTime reads and overwrites to drop rapid repeat launches. The shared options value
 * supplies the placeholder and error image for load.
 */
package com.bridenix.dragonapp.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.hjq.toast.ToastUtils
import com.hjq.toast.style.ToastQQStyle
import com.vondear.rxtool.RxDeviceTool
import com.vondear.rxtool.RxFileTool
import com.bridenix.dragonapp.R
import com.bridenix.dragonapp.base.MyApp
import com.bridenix.dragonapp.view.activity.login.LoginActivity
import java.io.File
import java.io.FileNotFoundException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.properties.ReadWriteProperty

/**
 * Tests the phone argument, not the EditText text: it matches only when the whole string is 11
 * digits, a three-digit prefix from the listed ranges followed by exactly 8 digits.
 */
fun EditText.isOnlyMobile(phone: String): Boolean {
    val REGEX_MOBILE =
        "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9]))\\d{8}$"
    return Pattern.compile(REGEX_MOBILE).matcher(phone).matches()
}

/**
 * Decodes as a Bitmap and uses the top-level options, so loading and failure both show the login
 * logo.
 */
fun ImageView.load(url: Any) {
    Glide.with(context).setDefaultRequestOptions(options).asBitmap().load(url).into(this)
}

val options = RequestOptions().placeholder(R.mipmap.login_logo).error(R.mipmap.login_logo)

/**
 * Any round of zero or more, including the default 0, gives rounded corners with a fixed radius of
 * 20; only a negative value switches to a circle crop.
 */
fun ImageView.loadRoundCrop(url: Any, round: Int = 0) {
    if (round >= 0) {
        Glide.with(this)
            .load(url).apply(
                RequestOptions.bitmapTransform(RoundedCorners(20))
                    .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
            )
            .into(this)
    } else {
        Glide.with(this)
            .load(url).apply(
                RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.ic_launcher).error(
                    R.mipmap.ic_launcher
                )
            )
            .into(this)
    }
}


/**
 * Time in epoch milliseconds of the last startActivityTime call, shared across every Context that
 * calls it.
 */
private var lastTime: Long = 0


fun ImageView.loadLamda(url: Any, callback: (isError: Boolean) -> Unit) {
    val options = RequestOptions()
        .placeholder(R.mipmap.ic_launcher)
        .error(R.mipmap.ic_launcher)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    // Both listener methods return false, so Glide still applies its own result to the view (the
    // error drawable on failure) after the callback runs.
    Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback(true)
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            setImageDrawable(resource)
            callback(false)
            return false
        }

    }).apply(options).into(this)
}


/**
 * Uses the other view's current drawable as the placeholder, so the old image stays visible until
 * the new one arrives.
 */
fun ImageView.loadplaceholder(url: Any, imageView: ImageView) {
    val options = RequestOptions()
        .placeholder(imageView.drawable)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.loadVideoScreenshot(url: Any) {
    // frameOf takes microseconds, so this asks for the frame at 1 µs; OPTION_CLOSEST picks the
    // nearest frame rather than the nearest key frame.
    val options = RequestOptions.frameOf(1)
    options.set(
        VideoBitmapDecoder.FRAME_OPTION,
        MediaMetadataRetriever.OPTION_CLOSEST
    )
    // The transform returns the bitmap unchanged; it only adds the package name plus a fixed
    // string to the disk cache key.
    options.transform(object : BitmapTransformation() {
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(
                (context.packageName + "RotateTransform").toByteArray()
            )
        }


        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            return toTransform
        }
    })
    Glide.with(context).load(url).apply(options).into(this)
}

fun showToast(msg: String) {
    // The style is set again before every toast, so showToast can be called before any other toast
    // setup.
    ToastUtils.initStyle(ToastQQStyle(MyApp.instance))
    ToastUtils.show(msg)
}

fun showToastLong(msg: String) {
    ToastUtils.initStyle(ToastQQStyle(MyApp.instance))
    ToastUtils.show(msg)
}

fun Context.showViewToast(msg: String) {
    ToastUtils.show(msg)
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}


fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Adding 0.5 before truncating rounds non-negative values to the nearest pixel, e.g. 10f at
 * density 1.5 gives 15.5 and then 15.
 */
fun Float.dip2px(): Int {
    val scale = MyApp.instance.resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}


fun View.getViewBitmap(): Bitmap {
    isDrawingCacheEnabled = true
    // UNSPECIFIED lets the view take its own preferred size, so this also works for a view that
    // was never attached or laid out.
    measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    layout(0, 0, measuredWidth, measuredHeight)
    buildDrawingCache()
    // Copies the drawing cache into a new Bitmap that the caller holds.
    return Bitmap.createBitmap(drawingCache)
}

fun Dialog.fullScreen(activity: Activity?, gravity: Int = Gravity.CENTER) {
    val dialogWindow = window
    // An empty BitmapDrawable gives the window a transparent background in place of the default
    // dialog frame.
    dialogWindow?.setBackgroundDrawable(BitmapDrawable())
    val dm = DisplayMetrics()
    activity?.windowManager?.defaultDisplay?.getMetrics(dm)
    val lp = dialogWindow?.attributes
    lp?.gravity = gravity
    lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
    // Height is the full screen height, not MATCH_PARENT; with a null activity every window change
    // is skipped through the safe calls.
    lp?.height = RxDeviceTool.getScreenHeight(activity)

    dialogWindow?.attributes = lp
}


@Throws(PackageManager.NameNotFoundException::class)
public fun getApplicationVersion(context: Context): String {
    return context.packageManager.getPackageInfo(context.packageName, 0).versionName
}

fun isNetWorkUse(context: Context): Boolean {
    // Returns false when there is no active network or the active one reports it is not available.
    val manager = context.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = manager.activeNetworkInfo
    return null != info && info.isAvailable
}

@Throws(FileNotFoundException::class)
fun Context.updateToSystemAlbum(imageFile: File) {
    // 把文件插入到系统图库
    val absolutePath = imageFile.absolutePath
    // Inserts the image into MediaStore under the file name as title with no description.
    MediaStore.Images.Media.insertImage(contentResolver, absolutePath, imageFile.name, null)
    // 通知图库更新
    sendBroadcast(
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$absolutePath")))
}

/**
 * Returns a property delegate bound to key and default, for use with the by keyword.
 */
fun <T : Any> preference(context: Context, key: String, default: T): ReadWriteProperty<Any?, T> =
    Preference(context, key, default)


fun TextView.formatVideoTime(milliseconds: Int){
    val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    // With a GMT+0 zone the value is formatted as a duration from the epoch, e.g. 3725000 ms
    // becomes 01:02:05; durations of 24 hours or more wrap back to 00.
    formatter.timeZone = TimeZone.getTimeZone("GMT+0")
    text = formatter.format(milliseconds)
}

// Ignores launches that follow the previous one within 500 ms
fun Context.startActivityTime(intent: Intent){
    val current = System.currentTimeMillis()
    val diff = current - lastTime
    // lastTime is updated even for ignored calls, so taps 400 ms apart keep being dropped until a
    // 500 ms gap occurs.
    lastTime = current
    if (diff < 500){
        return
    }
    startActivity(intent)
}

fun getHtmlData(bodyHTML: String): String {
    // The viewport meta tag and CSS scale every image to the page width and remove default
    // margins, so the body fits a WebView with no horizontal scrolling.
    val head = ("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>")
    val foot = "</body></html>"
    return head + bodyHTML + foot
}

fun getFilePath(): String {
    // The timestamp gives each call a new file name; no directory is created here.
    return RxFileTool.getSDCardPath() + "yiniao/" + System.currentTimeMillis() + ".jpg"
}

fun getLbFilePath(): String {
    val file = File(RxFileTool.getSDCardPath() + "yiniao_lb")
    file.parentFile?.mkdirs()
    return file.absolutePath
}

fun getVideoFilePath(): String {
    val file =
        File(RxFileTool.getSDCardPath() + "yiniao_video/" + System.currentTimeMillis() + ".mp4")
    // Creates the yiniao_video directory if needed, so the caller can write to the returned path
    // directly.
    file.parentFile?.mkdirs()
    return file.absolutePath
}

/**
 * Keeps the first 3 and the last length−7 characters, e.g. "13812345678" becomes "138****5678";
 * strings shorter than 11 are returned unchanged and an empty string gives "".
 */
fun String.getStarMobile(): String? {
    var mobile = this
    if (!TextUtils.isEmpty(mobile)) {
        if (mobile.length >= 11) {
            val start = mobile.substring(0, 3)
            val end = mobile.substring(7, mobile.length)
            mobile = "$start****$end"
        }
        return mobile
    } else {
        return ""
    }
}

fun Context.checkLogin(callback: () -> Unit) {
    val str = sp.getString("token", "")
    // A missing or empty "token" opens LoginActivity in place of the callback, which runs only
    // when a non-empty token is stored.
    if (str.isNullOrEmpty()) {
        startActivity(Intent(this, LoginActivity::class.java))
    } else {
        callback()
    }
}

fun String.isImageFile(): Boolean {
    val options = BitmapFactory.Options()
    // Reads only the header and allocates no pixels; outWidth stays -1 when the path is missing or
    // cannot be decoded as an image.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(this, options)
    return options.outWidth != -1
}
