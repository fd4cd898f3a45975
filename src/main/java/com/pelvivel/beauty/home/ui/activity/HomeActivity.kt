/*
 * Hosts the home screen: three pages in a ViewPager with a custom bottom tab bar, routing of
 * launch and new intents to a web page or a tab, and a chain of ad requests. At startup a
 * "home_cp" ad is requested unless isPublicDialogShow is set; closing that ad or failing to load
 * it leads to a "push" ad request, and a failed push ad is retried through mUIHandler. The back
 * key goes through Throttle to an exit popup whose "quit" ad is either placed in the open popup or
 * cached in exitAdCacheView until the popup is next shown. A wallpaper guide and a version check
 * are posted with delays, and a result for request code 22 leads to the permission check and the
 * device id read. onDestroy unregisters events, disposes subscriptions and clears every queued
 * handler task.
 */
package com.pelvivel.beauty.home.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter

import com.adlib.model.AdInfoModel
import com.adlib.model.AdRequestParams
import com.adlib.widget.AdCustomerTemplateView
import com.adlib.widget.floatview.AdFloatAutoShowView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvivel.base.activity.AppBaseActivity
import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter
import com.pelvivel.beauty.biz.bean.ARouterParamsBean
import com.pelvivel.beauty.home.R
import com.pelvivel.beauty.home.presenter.HomeActivityPresenter
import com.pelvivel.beauty.home.ui.adapter.HomeActivityPagerAdapter
import com.pelvivel.outapp.cp.AdPopupWindow
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_home.*

import org.simple.eventbus.EventBus

import unnamed.ActivityComponent
import unnamed.AdContract
import unnamed.AdLog
import unnamed.AdModule
import unnamed.AdPosition
import unnamed.AdStyle
import unnamed.AppComponent
import unnamed.AppWallpaper
import unnamed.Colors
import unnamed.Config
import unnamed.CpAdDismissed
import unnamed.Device
import unnamed.Events
import unnamed.ExitPopup
import unnamed.FloatAd
import unnamed.HomeContract
import unnamed.Logs
import unnamed.Network
import unnamed.OnNewVersion
import unnamed.OpenWallpaperChooser
import unnamed.PermissionAnswers
import unnamed.Push
import unnamed.ReadDeviceId
import unnamed.RefreshEvent
import unnamed.RefreshSpinEnd
import unnamed.RequestPushAd
import unnamed.RequestQuitAd
import unnamed.ShowExitAdPop
import unnamed.Stats
import unnamed.StatusBar
import unnamed.Throttle
import unnamed.Toasts
import unnamed.UpdateChecker
import unnamed.Updater
import unnamed.VersionCheckTask
import unnamed.WallpaperGuide
import unnamed.WallpaperGuideTask
import unnamed.Web

@Route(path = "/home/home_activity")
class HomeActivity : AppBaseActivity<HomeActivityPresenter>(), View.OnClickListener, HomeContract.View, AdContract.View {

    /**
     * Filled by setupActivityComponent through the injected component; each ad request uses a safe
     * call, so nothing is requested while this is null.
     */
    @JvmField
    @Inject
    var adPresenter: AdPresenter? = null

    /**
     * Every delayed task in this class is posted here, so removeCallbacksAndMessages(null) in
     * onDestroy cancels pending push retries, the guide and the version check together.
     */
    private var mUIHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Defaults to 1, so the "little_video" page opens first; it is written to the saved state
     * under "mCurrIndex" and read back in onCreate.
     */
    private var mCurrTabIndex: Int = 1
    private var mBaseFragmentPagerAdapter: HomeActivityPagerAdapter? = null
    /**
     * Created on the first CP ad load and set back to null only when that ad is clicked; a later
     * load reuses it only while it is showing.
     */
    private var mCpAdPopupWindow: AdPopupWindow? = null
    private var mRxPermissions: RxPermissions? = null
    private var curPermissionCount: Int = 0
    /**
     * The order of these ids fixes the page indexes 0, 1 and 2 that setTabSelectStatus and the
     * push routing use.
     */
    private var tabPageIdList = arrayListOf<String>()
    /**
     * Set when the wallpaper guide is shown; while true it blocks the startup CP request and the
     * push fallback after a failed CP load. It is cleared by the request code 22 result and in
     * onDestroy.
     */
    var isPublicDialogShow = false
    /**
     * Holds a quit ad that loaded while no exit popup existed; showExitAdPop uses it once and then
     * clears it.
     */
    private var exitAdCacheView: AdCustomerTemplateView? = null
    private var exitPopupWindow: ExitPopup? = null
    /**
     * Owns the permission request subscription so that onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built on the first refresh tap and reused for later taps.
     */
    private var fullVideoTabRotateAnimation: Animation? = null

    /**
     * The pager adapter must be in place before initTabView, because setTabSelectStatus moves the
     * pager to mCurrTabIndex. checkPermissions only creates RxPermissions and requests nothing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        StatusBar.transparent(this)
        StatusBar.setColor(this, Colors.get(R.color.transparent))
        initViewPage()
        initTabView()
        checkPermissions()
        if (!isPublicDialogShow){
            requestCpAd()
        }
        /**
         * 延时初始化
         */
        delayInit()
    }

    /**
     * The saved tab index is read only after super.onCreate returns, and then the pager is moved
     * to it; the launch intent is then routed the same way as later intents.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            mCurrTabIndex = savedInstanceState.getInt("mCurrIndex")
            viewPager?.setCurrentItem(mCurrTabIndex)
        }
        jump(intent)
        Events.register(this)
    }

    /**
     * An intent delivered to the running instance is routed through jump; a null intent is
     * ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            jump(it)
        }
    }

    /**
     * 处理跳转逻辑
     *
     */
    private fun jump(intent: Intent?) {
        // Router params under "key_ar_params" take precedence; only when they are absent is the
        // intent read as a push.
        intent?.let {

            val aRouterParamsBean = it.getParcelableExtra<ARouterParamsBean>("key_ar_params")
            if (aRouterParamsBean != null) {
                jumpByARouter(aRouterParamsBean)
            } else {
                jumpByPush(it)
            }
        }
    }

    /**
     * 处理路由跳转的
     * @param bean ARouterParamsBean
     */
    private fun jumpByARouter(bean: ARouterParamsBean) {
        // Only "/web/web_activity" is handled; any other path is ignored.
        when (bean.path) {
            "/web/web_activity" -> {
                Web.open(bean.url, bean.title)
            }
        }

    }

    /**
     * 处理推送跳转的
     */
    private fun jumpByPush(intent: Intent?) {
        intent ?: return
        // Nothing happens if Push.from or message() yields null or the type is unknown. "bizhixiu"
        // selects page 2 and restyles the bar, while "yuansheng" moves to page 1 without changing
        // the tab icons or colors.
        Push.from(this, intent)?.message()?.also {
            when (it.type()) {
                "bizhixiu" -> {
                    mCurrTabIndex = 2
                    viewPager?.setCurrentItem(mCurrTabIndex)
                    setTabSelectStatus(mCurrTabIndex, R.color.white)
                }
                "sanfang" -> {
                    if (!TextUtils.isEmpty(it.url())) {
                        Web.open(it.url(), it.title())
                    }
                }
                "yuansheng" -> {
                    mCurrTabIndex = 1
                    viewPager?.setCurrentItem(mCurrTabIndex)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_home

    override fun setupActivityComponent(appComponent: AppComponent) {
        ActivityComponent.builder()
                .appComponent(appComponent)
                .adModule(AdModule(this))
                .view(this)
                .build()
                .inject(this)
    }

    /**
     * 初始化RxPermissions
     */
    private fun checkPermissions() {
        // initPermission creates its own instance again, so this one is replaced later.
        mRxPermissions = RxPermissions(this)
    }

    /**
     * 初始化ViewPager控件
     */
    private fun initViewPage() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed;
        // offscreenPageLimit equal to the list size (3) keeps all pages alive.
        mBaseFragmentPagerAdapter = HomeActivityPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        tabPageIdList.add("home_video")
        tabPageIdList.add("little_video")
        tabPageIdList.add("wallpaper")
        mBaseFragmentPagerAdapter?.setList(tabPageIdList)
        viewPager?.apply {
            offscreenPageLimit = tabPageIdList.size
            adapter = mBaseFragmentPagerAdapter
            currentItem = mCurrTabIndex
        }
    }

    /**
     * 初始化底部TAB控件
     */
    private fun initTabView() {
        // The first styling uses color_tab_121212 for the bar, while later taps use white or
        // color_222222.
        setTabSelectStatus(mCurrTabIndex, R.color.color_tab_121212)

        tv_tab_feed_video_layout.setOnClickListener(this)
        tv_tab_full_video_layout.setOnClickListener(this)
        tv_tab_wallpaper_layout.setOnClickListener(this)
    }

    /**
     * 选中tab
     */
    private fun setTabSelectStatus(index: Int, bgColor: Int) {
        // Any index moves the pager and sets the bar color, but only 0, 1 and 2 update the icons
        // and labels; for other values the previous styling stays.
        mCurrTabIndex = index
        viewPager?.setCurrentItem(mCurrTabIndex)
        tabLayout?.setBackgroundColor(ContextCompat.getColor(this, bgColor))
        when (index) {
            0 -> {
                //首页
                tv_tab_feed_video_icon.setImageResource(R.mipmap.home_tab_home_select)
                tv_tab_full_video_icon.setImageResource(R.mipmap.home_tab_little_video)
                tv_tab_wallpaper_icon.setImageResource(R.mipmap.home_tab_mine)
                tv_tab_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_000000))
                tv_tab_full_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_555555))
                tv_tab_wallpaper_name.setTextColor(ContextCompat.getColor(this, R.color.color_555555))
            }
            1 -> {
                //视频页面
                tv_tab_wallpaper_icon.setImageResource(R.mipmap.home_tab_mine_black)
                tv_tab_full_video_icon.setImageResource(R.mipmap.home_tab_little_video_select)
                tv_tab_feed_video_icon.setImageResource(R.mipmap.home_tab_home_black)
                tv_tab_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_a))
                tv_tab_full_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_wx_theme))
                tv_tab_wallpaper_name.setTextColor(ContextCompat.getColor(this, R.color.color_a))
            }
            2 -> {
                //我的
                tv_tab_feed_video_icon.setImageResource(R.mipmap.home_tab_home)
                tv_tab_full_video_icon.setImageResource(R.mipmap.home_tab_little_video)
                tv_tab_wallpaper_icon.setImageResource(R.mipmap.home_tab_mine_select)
                tv_tab_full_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_555555))
                tv_tab_wallpaper_name.setTextColor(ContextCompat.getColor(this, R.color.color_000000))
                tv_tab_video_name.setTextColor(ContextCompat.getColor(this, R.color.color_555555))
            }
        }
    }

    /**
     * 请求播放CP广告
     *
     */
    private fun requestCpAd() {
        // The outcome arrives in onAdLoadSuccess or onAdLoadFailed under "home_cp".
        adPresenter?.showAd(
            AdRequestParams(
                AdRequestParams.Builder().setAdPosition("home_cp").setActivity(this)
            )
        )
    }

    /**
     * 请求播放推送弹窗
     */
    fun requestPushAd() {
        // Reached after the CP ad is closed or fails to load; its outcome comes back under "push".
        Logs.d(TAG, "!--->AD -- requestPushAd-----------")
        adPresenter?.showAd(
            AdRequestParams(
                AdRequestParams.Builder().setAdPosition("push").setActivity(this)
            )
        )
    }


    /**
     * 展示cp广告
     */
    private fun showCPAd(adInfoModel: AdInfoModel?) {
        // 展示广告
        if (adInfoModel == null || adInfoModel.view == null) {
            // A load without a model or a view is dropped without showing anything.
            return
        }
        // The ad view is marked before it is handed to the popup; the quit branch in
        // onAdLoadSuccess does the same.
        adInfoModel.view.setAttacheViewAd(false)
        if (mCpAdPopupWindow == null) {
            mCpAdPopupWindow = AdPopupWindow()
            mCpAdPopupWindow?.showDialog(supportFragmentManager)
            mCpAdPopupWindow?.showAdView(adInfoModel)
            mCpAdPopupWindow?.setOnDismissListener(CpAdDismissed(this))
        } else if (mCpAdPopupWindow!!.isShowing) {
            mCpAdPopupWindow?.showAdView(adInfoModel)
        }

    }

    /**
     * 展示推送广告弹窗
     *
     */
    private fun showPushAd(adInfoModel: AdInfoModel?) {
        // 展示广告
        AdFloatAutoShowView.a(adInfoModel!!.view, RequestQuitAd(this))
    }


    /**
     * A visible exit popup is dismissed first. Otherwise the back press goes to backAction, and
     * the key is always consumed, so back never takes the default finish path.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPopupWindow?.let {
                if (it.isShowing) {
                    exitPopupWindow?.dismiss()
                    return true
                }
            }
            backAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("mCurrIndex", mCurrTabIndex)
    }

    private fun backAction() {
        Throttle.run("quit", ShowExitAdPop(this))
    }

    /**
     * 回到Launcher
     */
    fun backDesktop() {
        // Brings the launcher to the front through a home intent and leaves this activity running;
        // any exception from startActivity is only printed.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clearing the CP popup reference lets the next CP load build a new popup; clearing
     * exitPopupWindow makes the next back press create a new ExitPopup.
     */
    override fun onAdClicked(adInfoModel: AdInfoModel?) {
        when {
            AdPosition.isOf(adInfoModel, "home_cp") -> {
                mCpAdPopupWindow?.dismiss()
                mCpAdPopupWindow = null
            }
            AdPosition.isOf(adInfoModel, "quit") -> {
                exitPopupWindow?.dismiss()
                exitPopupWindow = null
            }
        }
    }

    override fun onAdVideoComplete(adInfoModel: AdInfoModel?) {
        AdLog.videoComplete(this, adInfoModel)
    }

    /**
     * Only closing the CP ad requests the push ad, and unlike the load failure path this is not
     * gated by isPublicDialogShow.
     */
    override fun onAdClosed(adInfoModel: AdInfoModel?) {
        AdLog.closed(this, adInfoModel)
        Logs.d(TAG, "!--->onAdClosed-----------")
        when {
            AdPosition.isOf(adInfoModel, "home_cp") -> {
                //请求推送广告
                requestPushAd()
            }
        }
    }


    override fun onAdIdInitComplete(complete: Boolean) {
        AdLog.idInit(this, complete)
    }

    override fun onAdTick(tick: Long) {
        AdLog.tick(this, tick)
    }

    override fun onAdLoadFailed(adPosition: String?, errorCode: String?, errorMsg: String?) {
        Logs.e(TAG, "!--->onAdLoadFailed---adPosition：$adPosition; errorCode:$errorCode; errorMsg:$errorMsg; isPublicDialogShow:$isPublicDialogShow")
        // A failed CP ad falls through to the push ad, just as closing it does in onAdClosed,
        // unless a public dialog is flagged. A failed push ad reschedules RequestPushAd(this) on
        // the main looper after 1400 ms.
        if (TextUtils.equals(adPosition, "home_cp")) {
            if (!isPublicDialogShow) {
                requestPushAd()
            }
        } else if (TextUtils.equals(adPosition, "push")) {
            //隔一段时间再请求
            mUIHandler.postDelayed(RequestPushAd(this), 1400)
        }
    }

    override fun onAdLoadSuccess(adInfoModel: AdInfoModel?) {
        Logs.d(TAG, "!--->onAdLoadSuccess---100----")
        // The style is applied before dispatch only when the view exists and its b() check passes:
        // white, color_333333, and color_wx_theme twice, with false as the last argument.
        val adCustomerTemplateView = adInfoModel?.view
        //设置广告样式
        if (adCustomerTemplateView != null && adCustomerTemplateView.b()) {
            adCustomerTemplateView.setAdStyle(AdStyle.of(Color.WHITE, resources.getColor(R.color.color_333333), resources.getColor(R.color.color_wx_theme), resources.getColor(R.color.color_wx_theme), false))

        }
        when {
            AdPosition.isOf(adInfoModel, "push") -> {
                Logs.d(TAG, "!--->onAdLoadSuccess---push----")
                showPushAd(adInfoModel)
            }
            AdPosition.isOf(adInfoModel, "home_cp") -> {
                Logs.d(TAG, "!--->onAdLoadSuccess---cp----")
                showCPAd(adInfoModel)
            }
            AdPosition.isOf(adInfoModel, "quit") -> {
                Logs.d(TAG, "!--->onAdLoadSuccess---200----")
                adCustomerTemplateView?.setAttacheViewAd(false)
                // If the popup already exists, the ad goes straight into it; otherwise it waits in
                // exitAdCacheView. The close listener is attached in both cases.
                if (exitPopupWindow != null) {
                    exitPopupWindow?.setAd(adCustomerTemplateView)
                } else {
                    exitAdCacheView = adCustomerTemplateView
                }
                adCustomerTemplateView?.setOnViewCloseListener(RequestQuitAd(this))
            }
        }

    }

    fun requestQuitAd() {
        Logs.d(TAG, "!--->requestQuitAd-------")

        // Unlike the other requests, this one passes the value returned by build() instead of
        // wrapping the builder in the AdRequestParams constructor.
        val adParams = AdRequestParams.Builder()
                .setActivity(this)
                .setAdPosition("quit")
                .build()
        adPresenter?.showAd(adParams)
    }


    /**
     * 展示退出广告弹窗
     */
    fun showExitAdPop() {
        // The popup is created once and reused until a quit ad click clears it. It is shown at
        // once even when no ad is cached, and a requested ad is placed into it later by
        // onAdLoadSuccess.
        Logs.d(TAG, "!--->showExitAdPop-------")
        if (exitPopupWindow == null) {
            exitPopupWindow = ExitPopup(this)
        }
        if (exitAdCacheView == null) {
            requestQuitAd()
        } else {
            exitPopupWindow?.setAd(exitAdCacheView)
            exitAdCacheView = null
        }
        exitPopupWindow?.show(window.decorView)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_tab_feed_video_layout -> {
                setTabSelectStatus(0, R.color.white)
                Stats.event("底部TAB1_好兔")
            }
            R.id.tv_tab_full_video_layout -> {
                setFullVideoTabStatus()
                // The label for the second tab's stat depends on whether
                // Config.littleVideoSource() equals "1".
                if (Config.littleVideoSource() == "1") {
                    Stats.event("底部TAB2_好兔")
                } else {
                    Stats.event("底部TAB2_快手")
                }
            }

            R.id.tv_tab_wallpaper_layout -> {
                setTabSelectStatus(2, R.color.white)
                Stats.event("底部TAB3")
            }
        }
    }

    private fun setFullVideoTabStatus() {
        // Tapping the tab that is already selected does not reselect it. It posts a RefreshEvent and
        // spins the icon instead.
        if (mCurrTabIndex == 1) {
            // The current page learns of the refresh only through this event, so subscribers must
            // be registered with the default EventBus.
            EventBus.getDefault().post(RefreshEvent())
            tv_tab_full_video_icon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.home_tab_little_video_refresh))
            if (fullVideoTabRotateAnimation == null) {
                // 0.5f and 0.5f rotate the icon about its own center.
                fullVideoTabRotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    //时间到了停留在结束位置，否则开始位置
                    fillAfter = true
                    isFillEnabled = true
                    //动画时间
                    duration = 1000
                    //设置重复次数
                    repeatCount = 0
                    //均匀速度
                    interpolator = LinearInterpolator()
                }
            }
            // A new RefreshSpinEnd listener is attached on every tap; the animation runs 0 to 359
            // degrees once over 1000 ms.
            fullVideoTabRotateAnimation?.setAnimationListener(RefreshSpinEnd(this))
            tv_tab_full_video_icon.startAnimation(fullVideoTabRotateAnimation)
        } else {
            // From another tab this selects page 1 with the color_222222 bar instead of
            // refreshing.
            setTabSelectStatus(1, R.color.color_222222)
        }

    }

    override fun onDestroy() {
        // The flag is cleared before super.onDestroy, and the float ad, event registration,
        // subscriptions and queued handler tasks are released after it.
        isPublicDialogShow = false
        super.onDestroy()
        FloatAd.remove()
        Events.unregister(this)
        compositeDisposable.dispose()
        mUIHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 22 clears isPublicDialogShow, records in Stats whether
        // AppWallpaper.isSet reports a set wallpaper, and asks for permissions only while the
        // activity is neither finishing nor destroyed.
        if (requestCode == 22) {
            isPublicDialogShow = false
            if (AppWallpaper.isSet(this)) {
                Toasts.show("设置成功")
                Stats.wallpaperSet()
            } else {
                Stats.wallpaperNotSet()
            }
            if (!isFinishing && !isDestroyed) {
                initPermission()
            }
        }
    }

    /**
     * 检测存储权限和电话权限
     */
    fun initPermission() {

        // When both checked permissions are granted the device id is read at once; otherwise
        // requestEach emits one result per requested permission to PermissionAnswers, which is
        // given a ReadDeviceId callback.
        mRxPermissions = RxPermissions(this)
        mRxPermissions?.apply {
            if (isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isGranted(Manifest.permission.READ_PHONE_STATE)) {
                Device.readId(applicationContext)
            } else {
                compositeDisposable.add(requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE).subscribe(PermissionAnswers(this@HomeActivity, ReadDeviceId(this@HomeActivity))))
            }
        }
    }

    /**
     * Each update callback passes its event straight to Updater; onNewVersion passes the download
     * URL that Updater.showDialog receives.
     */
    override fun onDownloadStart() {
        Updater.downloadStarted(this)

    }

    override fun onDownloadFail() {
        Updater.downloadFailed(this)

    }

    override fun onDownloadDone() {
        Updater.install(this)
    }


    override fun onNewVersion(mAppUrl: String) {
        Updater.showDialog(this, mAppUrl)
    }

    /**
     * 延时初始化
     *
     */
    private fun delayInit() {
        // The guide task is posted after 100 ms and the version check after 2500 ms; both run on
        // the main looper and are cancelled if the activity is destroyed first.
        mUIHandler.postDelayed(WallpaperGuideTask(this), 100)

        mUIHandler.postDelayed(VersionCheckTask(this), 2500L)

    }

    fun checkVersionInfo() {
        // The check is skipped while the activity is destroyed or finishing, with no network, or
        // when READ_EXTERNAL_STORAGE is not granted; a found version reaches onNewVersion through
        // OnNewVersion.
        if (isDestroyed || isFinishing) {
            return
        }
        if (!Network.isAvailable()) {
            return
        }
        Logs.d(TAG, "!--->checkVersionInfo---0--")
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            UpdateChecker.getInstance().check(this, false, OnNewVersion(this))
        }
    }

    fun gotoWallpaperGuide() {
        try {
            // The flag is set only when WallpaperGuide.show reports the guide as shown. It suppresses
            // the CP ad at startup and the fallback to the push ad. An exception leaves the flag unchanged.
            if (WallpaperGuide.show(this, OpenWallpaperChooser(this))) {
                isPublicDialogShow = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
