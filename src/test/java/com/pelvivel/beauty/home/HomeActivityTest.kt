/*
 * Robolectric tests that drive HomeActivity end to end. launch takes the activity through setup(),
 * and idle advances the main looper's clock so delayed posts fire. Each test checks tabs, routing,
 * pushes, ads, permissions, the wallpaper guide or the update flow through shadows of the
 * application, dialogs, toasts and the log; HomeStart only prints the state after start-up. The
 * update test serves the version file and the apk from a local HttpServer, and because the checker
 * and downloader use real threads, await alternates real sleeps with looper idles.
 */
package com.pelvivel.beauty.home

import android.Manifest.permission.*
import android.app.*
import android.content.Intent
import android.content.pm.*
import android.content.pm.PackageManager.*
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.*
import android.widget.TextView
import com.adlib.widget.AdCustomerTemplateView
import com.pelvivel.beauty.biz.bean.ARouterParamsBean
import com.pelvivel.beauty.home.ui.activity.HomeActivity
import com.pelvivel.outapp.cp.AdPopupWindow
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import org.simple.eventbus.*
import unnamed.*

private val app get() = RuntimeEnvironment.getApplication()
/**
 * setup() takes the activity through create, start, postCreate and resume, and makes it visible.
 */
private fun launch(intent: Intent? = null) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
/**
 * Advances the paused main looper's clock by ms and runs whatever came due, so idle(3000) fires
 * runnables posted with delays of up to 3 s.
 */
private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The start (README). */
@RunWith(RobolectricTestRunner::class)
class HomeStart {
    // Collects the text of every TextView in the tree, depth first.
    private fun texts(v: View): List<Any> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text)

    @Test
    fun start() {
        // Gives start-up 3 s of looper time so its delayed steps have run before the state is
        // printed.
        val a = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)).get().also { idle(3000) }
        println("current page: ${a.viewPager.currentItem}")
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { println("dialog: ${texts(it.window!!.decorView)}") }
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Counted by onRefresh only while this test object is registered on the bus.
     */
    private var refreshes = 0
    private var update = ""
    private var apk: String? = null

    /**
     * The bus calls this for each RefreshEvent posted while the test object is registered.
     */
    @Subscriber
    fun onRefresh(event: RefreshEvent) = refreshes++

    private fun launchIdle() = launch().get().also { idle(200) }
    /**
     * createdFromResId reports which drawable resource the icon was last set from.
     */
    private fun icon(a: HomeActivity) = shadowOf(a.tv_tab_full_video_icon.drawable).createdFromResId
    /**
     * The cast requires the tab bar background to be a ColorDrawable.
     */
    private fun bar(a: HomeActivity) = (a.tabLayout.background as ColorDrawable).color
    private fun back(a: Activity) = a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next one, or null
     * when none is left.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Float ads are found as template views added directly to the decor view.
     */
    private fun floats(a: Activity) = (a.window.decorView as ViewGroup).run { (0 until childCount).map(::getChildAt) }.filterIsInstance<AdCustomerTemplateView>()
    /**
     * Builds the push JSON with a fixed title; url defaults to empty.
     */
    private fun push(type: String, url: String = "") = Intent().putExtra("payload", """{"type":"$type","url":"$url","title":"t"}""")

    private fun clickPositive() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A short idle lets whatever the click posted run.
        idle(10)
    }

    @Test
    fun launchOnLittleVideoThenTabs() {
        val a = launch().get()
        // At launch, page 1, the little-video tab, is selected.
        assertEquals(1, a.viewPager.currentItem)
        assertEquals(app.getColor(R.color.color_tab_121212), bar(a))
        assertEquals(R.mipmap.home_tab_little_video_select, icon(a))
        a.tv_tab_feed_video_layout.performClick()
        assertEquals(0, a.viewPager.currentItem)
        a.tv_tab_wallpaper_layout.performClick()
        assertEquals(2, a.viewPager.currentItem)
        assertEquals(app.getColor(R.color.white), bar(a))
        a.tv_tab_full_video_layout.performClick()
        assertEquals(1, a.viewPager.currentItem)
        assertEquals(app.getColor(R.color.color_222222), bar(a))
        // Only the part before the space is compared, because Stats.event appends the device id
        // after it.
        assertEquals(listOf("底部TAB1_好兔", "底部TAB3", "底部TAB2_好兔"), ShadowLog.getLogsForTag("Stats").map { it.msg.substringBefore(' ') })
    }

    @Test
    fun tappingTheSelectedTabAgainRefreshesAfterRecreate() {
        // Page 1 is already selected in the recreated activity, so tapping its tab posts one
        // RefreshEvent instead of switching pages.
        val a = launch().recreate().get()
        EventBus.getDefault().register(this)
        a.tv_tab_full_video_layout.performClick()
        // Unregistering before the asserts means no later post reaches this object.
        EventBus.getDefault().unregister(this)
        assertEquals(1, refreshes)
        assertEquals(R.mipmap.home_tab_little_video_refresh, icon(a))
        // 1100 ms lets the refresh spin end, after which RefreshSpinEnd restores the selected
        // icon.
        idle(1100)
        assertEquals(R.mipmap.home_tab_little_video_select, icon(a))
    }

    @Test
    fun routeParamsOpenTheWebUrlAtStartAndLater() {
        val route = Intent().putExtra("key_ar_params", ARouterParamsBean("/web/web_activity", "https://e.com", "活动"))
        val c = launch(route)
        // The first pass checks the chooser from launch and then sends a new intent; the second
        // pass checks the chooser from that intent.
        repeat(2) {
            val chooser = started()
            assertEquals("活动", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
            // The chooser wraps a VIEW intent whose data is the route's url.
            assertEquals("https://e.com", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
            c.newIntent(route)
        }
    }

    @Test
    fun pushesOpenTheirPage() {
        val c = launch(push("bizhixiu"))
        assertEquals(2, c.get().viewPager.currentItem)
        assertEquals(app.getColor(R.color.white), bar(c.get()))
        c.newIntent(push("yuansheng"))
        assertEquals(1, c.get().viewPager.currentItem)
        c.newIntent(push("sanfang"))
        // A "sanfang" push with an empty url starts nothing; with a url it opens a chooser.
        assertNull(started())
        c.newIntent(push("sanfang", "https://e.com"))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
    }

    @Test
    fun styledCpAdThenPushFloatRemovedOnDestroy() {
        val c = launch()
        // The CP ad dialog is already shown once setup() returns, with no idling.
        val popup = c.get().supportFragmentManager.findFragmentByTag("AdPopupWindow") as AdPopupWindow
        val cpAd = (popup.view as ViewGroup).getChildAt(0) as AdCustomerTemplateView
        // While the CP ad is showing, no push float ad is shown yet.
        assertTrue(popup.isShowing && floats(c.get()).isEmpty())
        assertEquals(app.getColor(R.color.color_333333), cpAd.style!!.title)
        // Clicking the ad dismisses the dialog, and after that exactly one push float ad appears.
        cpAd.performClick()
        idle(10)
        assertFalse(popup.isShowing)
        val pushAd = floats(c.get()).single()
        // Destroying the activity detaches the float ad from its parent.
        c.destroy()
        assertNull(pushAd.parent)
    }

    @Test
    fun withoutNetworkThePushAdIsRetried() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetworkInfo
        // With no active network, Network.isAvailable is false, so the first push-ad request
        // fails.
        shadowOf(manager).setActiveNetworkInfo(null)
        val a = launch().get()
        idle(1500)
        shadowOf(manager).setActiveNetworkInfo(network)
        // The network is back, but nothing shows until the retry fires within the next 1.5 s.
        assertTrue(floats(a).isEmpty())
        idle(1500)
        assertEquals(1, floats(a).size)
    }

    @Test
    fun backOpensTheExitPopupWithTheQuitAd() {
        val a = launch().get()
        // 3 s of looper time lets the start-up ad steps finish before back is pressed.
        idle(3000)
        back(a)
        val popup = shadowOf(app).latestPopupWindow
        val content = popup.contentView as ViewGroup
        assertTrue(popup.isShowing)
        // A second back closes the popup and a third right away leaves it closed; after idle(600)
        // another back opens it again.
        back(a)
        assertFalse(popup.isShowing)
        back(a)
        assertFalse(popup.isShowing)
        idle(600)
        back(a)
        // Child 1 is the exit button, which goes to the home screen.
        content.getChildAt(1).performClick()
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME))
        ((content.getChildAt(0) as ViewGroup).getChildAt(0) as AdCustomerTemplateView).performClick()
        // Clicking the quit ad in child 0 dismisses the popup.
        assertFalse(popup.isShowing)
    }

    @Test
    fun permissionsAnsweredOrGrantedReadTheDeviceId() {
        // Marks the guide as shown so that it does not come before the permission request.
        Config.sp.edit().putBoolean("wallpaper_guide_shown", true).commit()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("86")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1")
        // Denying both permissions still makes two answers and reads ANDROID_ID "a1"; granting
        // them reads the IMEI "86".
        for (answer in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            val a = launchIdle()
            val request = shadowOf(a).lastRequestedPermission
            if (answer == PERMISSION_GRANTED) shadowOf(app).grantPermissions(READ_PHONE_STATE)
            // One result per requested permission lets PermissionAnswers reach two.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer, answer))
            assertEquals(if (answer == PERMISSION_GRANTED) "86" else "a1", Device.id)
        }
        // With both permissions granted, launch requests nothing and reads the IMEI at once.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        Device.id = null
        assertNull(shadowOf(launchIdle()).lastRequestedPermission)
        assertEquals("86", Device.id)
    }

    @Test
    fun wallpaperGuideOnceNotWhileSetAndResult22() {
        val a = launchIdle()
        // The first launch shows the guide.
        assertTrue(a.isPublicDialogShow)
        // The second launch skips it because the first saved the flag; the clickPositive call
        // after it clicks the first activity's dialog.
        assertFalse(launchIdle().isPublicDialogShow)
        clickPositive()
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals(22, chooser.requestCode)
        // WallpaperInfo is allocated without a constructor and given a service in this app's
        // package, so AppWallpaper.isSet returns true.
        val info = ReflectionHelpers.getStaticField<sun.misc.Unsafe>(sun.misc.Unsafe::class.java, "theUnsafe").allocateInstance(WallpaperInfo::class.java)
        ReflectionHelpers.setField(info, "mService", ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = app.packageName } })
        ReflectionHelpers.setStaticField(ShadowWallpaperManager::class.java, "wallpaperInfo", info)
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertFalse(a.isPublicDialogShow)
        // With the wallpaper set, result 22 clears the dialog state, shows the success toast and
        // leads on to the permission request.
        assertEquals("设置成功", toast())
        assertNotNull(shadowOf(a).lastRequestedPermission)
        // Clearing the preferences removes the shown flag, but the set wallpaper alone still skips
        // the guide.
        Config.sp.edit().clear().commit()
        assertFalse(launchIdle().isPublicDialogShow)
    }

    /**
     * Up to 30 rounds, each sleeping 100 ms of real time and idling the looper 10 ms; once until
     * holds, the remaining rounds do nothing. It never fails on timeout.
     */
    private fun await(until: () -> Boolean) = repeat(30) { if (!until()) Thread.sleep(100).also { idle(10) } }

    private fun launchWithUpdate(versionCode: Int, apk: String?) {
        // The apk url is the update url plus ".apk", which is how the server tells the two
        // requests apart.
        update = """{"versionCode":$versionCode,"url":"${Config.updateUrl()}.apk"}"""
        this.apk = apk
        launch()
        // 2.6 s of looper time lets the delayed version check start.
        idle(2600)
        await { dialog()?.isShowing == true }
        // Accepts the update dialog if one appeared, which starts the download.
        dialog()?.takeIf { it.isShowing }?.let { clickPositive() }
    }

    @Test
    fun updateFoundDownloadedAndInstalledElseNothing() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith(".apk")) apk else update
            // A null body is answered with 404, so that download fails.
            ex.sendResponseHeaders(if (body == null) 404 else 200, 0)
            ex.responseBody.use { body?.let { b -> it.write(b.toByteArray()) } }
        }
        // The server is not started yet, so this first check reaches no version file and shows no
        // dialog.
        Config.sp.edit().putString("update_url", "http://127.0.0.1:1/version.json").putBoolean("wallpaper_guide_shown", true).commit()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, READ_PHONE_STATE)
        launchWithUpdate(2, "apk")
        Config.sp.edit().putString("update_url", "http://127.0.0.1:${server.address.port}/version.json").commit()
        server.start()
        // versionCode 1 is not newer than the installed app's, so no dialog appears.
        launchWithUpdate(1, "apk")
        assertNull(dialog())
        launchWithUpdate(2, null)
        // The 404 on the apk ends in the failure toast.
        await { toast() == "下载失败" }
        assertEquals("下载失败", toast())
        launchWithUpdate(2, "apk")
        assertEquals("开始下载", toast())
        // Waits for the install intent that starts after the download.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val install = started()
        assertEquals("application/vnd.android.package-archive", install.type)
        // Reading the install uri returns the served body, which shows the file was written where
        // install looks for it.
        assertEquals("apk", app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
        server.stop(0)
    }
}
