/*
 * App-wide helpers reached through the static application context: the status bar, colours,
 * logging, toasts, the "config" preferences, stats logs, the device id, network state, a per-key
 * throttle, opening a url, and parsing push intents. Most of them read BaseApplication.context, so
 * none of those may run before the application's onCreate.
 */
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

object StatusBar {
    fun transparent(activity: Activity) {
        // Lays content out under the status bar and keeps that layout stable when system bars show
        // or hide.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // This flag is needed for the color that setColor puts in statusBarColor to be drawn.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    fun setColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}

object Colors {
    fun get(colorRes: Int) = ContextCompat.getColor(BaseApplication.context, colorRes)
}

object Logs {
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}

object Toasts {
    fun show(text: String) = Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show()
}

object Config {
    val sp: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun littleVideoSource(): String = sp.getString("little_video_source", "1")!!
    /**
     * A stored update_url takes precedence over the one in resources.
     */
    fun updateUrl(): String = sp.getString("update_url", null) ?: BaseApplication.context.getString(R.string.update_url)
}

object Stats {
    /**
     * Logs under the tag "Stats" as the event, a space, then the device id, which reads null until
     * readId has run.
     */
    fun event(event: String) = Logs.d("Stats", "$event ${Device.id}")
    fun wallpaperNotSet() = event("动态壁纸_未设置")
    fun wallpaperSet() = event("动态壁纸_已设置")
}

object Device {
    /**
     * Null until readId runs; Stats reads it as it stands.
     */
    var id: String? = null

    /** Keeps the IMEI where the phone permission gives it, else ANDROID_ID. */
    fun readId(context: Context) {
        // Without READ_PHONE_STATE the IMEI is not tried at all.
        val imei = if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) null
                else runCatching { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei }.getOrNull()
        id = imei ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}

object Network {
    /**
     * activeNetworkInfo is null when there is no network, which gives false.
     */
    fun isAvailable() = (BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}

/** Runs a callback unless the same key ran within the last half second. */
object Throttle {
    /**
     * Holds, for each key, the time of the last run that was let through.
     */
    private val lastRun = HashMap<String, Long>()

    fun run(key: String, callback: Runnable) {
        val now = SystemClock.elapsedRealtime()
        // Example: a run at 0 ms goes ahead, one at 300 ms is skipped (300 < 500), and one at 600
        // ms goes ahead. Skipped calls do not update the time, so the window counts from the last
        // accepted run.
        if (lastRun[key]?.let { now - it < 500 } == true) {
            return
        }
        lastRun[key] = now
        callback.run()
    }
}

/** Opens the url in a chooser titled with the title. */
object Web {
    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity, starts
     * the chooser.
     */
    fun open(url: String?, title: String?) = BaseApplication.context.startActivity(
            Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** A push: the intent's "payload" extra, JSON with type, url and title. */
class Push(private val message: Message) {
    fun message(): Message? = message

    class Message(private val json: JSONObject) {
        /**
         * optString returns an empty string for a missing key rather than null, and the same holds
         * for url and title.
         */
        fun type(): String = json.optString("type")
        fun url(): String = json.optString("url")
        fun title(): String = json.optString("title")
    }

    companion object {
        /**
         * With no "payload" extra the result is null; a payload that is not JSON makes JSONObject
         * throw JSONException.
         */
        fun from(context: Context, intent: Intent) = intent.getStringExtra("payload")?.let { Push(Message(JSONObject(it))) }
    }
}
