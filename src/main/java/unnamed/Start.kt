/*
 * Start-up steps for the home screen: the wallpaper guide, permission answers, the device id and
 * the update check. The runnables and function wrappers forward to HomeActivity, so the activity
 * can post them or pass them as callbacks. WallpaperGuide shows a one-time dialog whose button
 * runs a callback. UpdateChecker fetches a JSON version file on a worker thread and calls back on
 * the main thread only when the fetched versionCode is newer. Updater asks the user, reports the
 * download and installs the file that the home presenter wrote.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.core.content.FileProvider

import com.pelvivel.beauty.home.presenter.HomeActivityPresenter
import com.pelvivel.beauty.home.ui.activity.HomeActivity
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

import java.net.URL

import kotlin.concurrent.thread

import org.json.JSONObject

class WallpaperGuideTask(private val activity: HomeActivity) : Runnable {
    override fun run() {
        activity.gotoWallpaperGuide()
        // Permissions are requested here only when the activity reports no shared dialog showing;
        // otherwise this step requests nothing.
        if (!activity.isPublicDialogShow) activity.initPermission()
    }
}

class VersionCheckTask(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.checkVersionInfo()
}

class OpenWallpaperChooser(private val activity: HomeActivity) : Runnable {
    /**
     * The chooser's result returns to the activity with request code 22.
     */
    override fun run() = activity.startActivityForResult(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 22)
}

class OnNewVersion(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(url: String) = activity.onNewVersion(url)
}

/** Runs the runnable when both answers are in. */
class PermissionAnswers(activity: HomeActivity, private val runnable: Runnable) : Consumer<Permission> {
    /**
     * Counts answers, not grants, so a denial counts too. The runnable runs at the second answer;
     * a third answer makes the count 3, not 2, so it does not run again.
     */
    private var answers = 0

    override fun accept(permission: Permission) {
        if (++answers == 2) runnable.run()
    }
}

class ReadDeviceId(private val activity: HomeActivity) : Runnable {
    override fun run() = Device.readId(activity.applicationContext)
}

object AppWallpaper {
    /**
     * wallpaperInfo is null when no live wallpaper is set, which gives false; the result is true
     * only when the live wallpaper's package is this app.
     */
    fun isSet(context: Context) = WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName
}

/** Once and while the app's wallpaper is not set; true when shown. */
object WallpaperGuide {
    fun show(activity: Activity, callback: Runnable): Boolean {
        // A guide shown earlier or a wallpaper already set skips the dialog and returns false.
        if (Config.sp.getBoolean("wallpaper_guide_shown", false) || AppWallpaper.isSet(activity)) {
            return false
        }
        // The flag is saved before the dialog shows, so the guide counts as shown whatever happens
        // next.
        Config.sp.edit().putBoolean("wallpaper_guide_shown", true).apply()
        // The dialog cannot be cancelled, so the only way to close it is the button, and that
        // always runs the callback.
        AlertDialog.Builder(activity).setMessage("设置动态壁纸").setCancelable(false)
                .setPositiveButton("去设置") { _, _ -> callback.run() }.show()
        return true
    }
}

/** The update check: {"versionCode", "url"} fetched off the main thread; a newer one calls back on it. */
object UpdateChecker {
    fun getInstance() = this

    fun check(activity: Activity, isManual: Boolean, callback: (String) -> Unit) {
        val versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        thread {
            try {
                val info = JSONObject(URL(Config.updateUrl()).readText())
                // For example, an installed versionCode of 1 and a fetched 2 call back; a fetched
                // 1 or lower does nothing.
                if (info.getInt("versionCode") > versionCode) {
                    Handler(Looper.getMainLooper()).post { callback(info.getString("url")) }
                }
            } catch (e: Exception) {
                // Any failure, such as no connection, bad JSON or a missing versionCode, is only
                // logged and no callback is made.
                Logs.e("UpdateChecker", "update check failed: $e")
            }
        }
    }
}

object Updater {
    fun showDialog(activity: HomeActivity, url: String) {
        // Cancel only closes the dialog; the update runs through the activity's presenter, and the
        // safe call skips it while that presenter is null.
        AlertDialog.Builder(activity).setTitle("发现新版本").setNegativeButton("取消", null)
                .setPositiveButton("立即更新") { _, _ -> activity.mPresenter?.downloadApk(url) }.show()
    }

    fun downloadStarted(activity: Activity) = Toasts.show("开始下载")
    fun downloadFailed(activity: Activity) = Toasts.show("下载失败")

    fun install(activity: Activity) {
        // The authority must match a FileProvider declared as package plus ".fileprovider" whose
        // paths cover the external files dir; otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", HomeActivityPresenter.apk(activity))
        // The read grant on the content uri lets the installer that handles it open the file.
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
