package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.pelvivel.base.BaseApplication
import com.pelvivel.beauty.home.R

import org.json.JSONObject

/** Status bar: laid over the content (e), its colour (d). */
object Hq {
    fun e(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    fun d(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}

object Dq {
    fun d(colorRes: Int) = ContextCompat.getColor(BaseApplication.context, colorRes)
}

object Rg {
    fun a(tag: String, msg: String) { Log.d(tag, msg) }
    fun f(tag: String, msg: String) { Log.e(tag, msg) }
}

object Fg {
    fun a(text: String) = Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show()
}

/** App config in SharedPreferences: the little-video source (d), the update server's url (a). */
object Gp {
    val sp: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun d(): String = sp.getString("little_video_source", "1")!!
    fun a(): String = sp.getString("update_url", null) ?: BaseApplication.context.getString(R.string.update_url)
}

/** Stats events, logged with the device id; app wallpaper not set (a()) or set (b()). */
object xA {
    fun a(event: String) = Rg.a("xA", "$event ${nq.deviceId}")
    fun a() = a("动态壁纸_未设置")
    fun b() = a("动态壁纸_已设置")
}

object nq {
    var deviceId: String? = null

    /** Keeps the device id: the IMEI where the phone permission gives it, else ANDROID_ID. */
    fun e(context: Context) {
        val imei = if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) null
                else runCatching { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei }.getOrNull()
        deviceId = imei ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}

/** Whether a network is available. */
object zq {
    fun b() = (BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}

/** Runs a callback unless the same key ran within the last half second. */
object sC {
    private val lastRun = HashMap<String, Long>()

    fun a(key: String, callback: Runnable) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun[key]?.let { now - it < 500 } == true) {
            return
        }
        lastRun[key] = now
        callback.run()
    }
}

/** Opens the url in a chooser titled with the title. */
object Ur {
    fun b(url: String?, title: String?) = BaseApplication.context.startActivity(
            Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** A push: the intent's "payload" extra, JSON with type (b), url (g) and title (f). */
class Ls(private val message: Message) {
    fun b(): Message? = message

    class Message(private val json: JSONObject) {
        fun b(): String = json.optString("type")
        fun g(): String = json.optString("url")
        fun f(): String = json.optString("title")
    }

    companion object {
        fun a(context: Context, intent: Intent) = intent.getStringExtra("payload")?.let { Ls(Message(JSONObject(it))) }
    }
}
