/*
 * Hand-wired dependencies and contracts for the home screen. ActivityComponent's builder collects
 * the app component, the ad module and the view, and inject fills both HomeActivity presenters
 * from them. The contracts define the callbacks the presenters use. AdLog, Events and
 * RefreshSpinEnd are helpers for ad logging, event-bus registration and resetting the tab icon
 * after the refresh spin.
 */
package unnamed

import android.app.Application
import android.view.animation.Animation

import com.adlib.model.AdInfoModel
import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter
import com.pelvivel.beauty.home.R
import com.pelvivel.beauty.home.presenter.HomeActivityPresenter
import com.pelvivel.beauty.home.ui.activity.HomeActivity

import kotlinx.android.synthetic.main.activity_home.*

import org.simple.eventbus.EventBus

class AppComponent(val application: Application)

class ActivityComponent private constructor(private val builder: Builder) {
    /**
     * All three builder fields must be set before inject runs; reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    fun inject(activity: HomeActivity) {
        activity.adPresenter = builder.adModule.adPresenter()
        activity.mPresenter = HomeActivityPresenter(builder.appComponent.application, builder.view)
    }

    class Builder {
        lateinit var appComponent: AppComponent
        lateinit var adModule: AdModule
        lateinit var view: HomeContract.View

        fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }
        fun adModule(adModule: AdModule) = apply { this.adModule = adModule }
        fun view(view: HomeContract.View) = apply { this.view = view }
        /**
         * The component keeps the builder itself, so changes made to the builder after build still
         * show up in inject.
         */
        fun build() = ActivityComponent(this)
    }

    companion object {
        fun builder() = Builder()
    }
}

class AdModule(private val view: AdContract.View) {
    /**
     * Each call makes a new presenter bound to the same view.
     */
    fun adPresenter() = AdPresenter(view)
}

class HomeContract {
    interface View {
        fun onDownloadStart(); fun onDownloadFail(); fun onDownloadDone(); fun onNewVersion(mAppUrl: String)
    }
}

class AdContract {
    interface View {
        fun onAdClicked(adInfoModel: AdInfoModel?)
        fun onAdVideoComplete(adInfoModel: AdInfoModel?)
        fun onAdClosed(adInfoModel: AdInfoModel?)
        fun onAdIdInitComplete(complete: Boolean)
        fun onAdTick(tick: Long)
        fun onAdLoadFailed(adPosition: String?, errorCode: String?, errorMsg: String?)
        fun onAdLoadSuccess(adInfoModel: AdInfoModel?)
    }
}

object AdLog {
    fun idInit(view: AdContract.View, complete: Boolean) = log(view, "id init $complete")
    fun tick(view: AdContract.View, tick: Long) = log(view, "tick $tick")
    fun closed(view: AdContract.View, adInfoModel: AdInfoModel?) = log(view, "closed ${adInfoModel?.position}")
    fun videoComplete(view: AdContract.View, adInfoModel: AdInfoModel?) = log(view, "video complete ${adInfoModel?.position}")
    /**
     * The tag is the runtime class name of the view, so for a HomeActivity view a tick of 5 logs
     * "ad tick 5" under "HomeActivity".
     */
    private fun log(view: AdContract.View, event: String) = Logs.d(view.javaClass.simpleName, "ad $event")
}

/**
 * Carries no data; subscribers receive it by its type alone.
 */
class RefreshEvent

object Events {
    /**
     * Uses the default bus, so each register needs a matching unregister to stop delivery.
     */
    fun register(subscriber: Any) = EventBus.getDefault().register(subscriber)
    fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}

class RefreshSpinEnd(private val activity: HomeActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    /**
     * Only the end of the animation matters: when the spin finishes, the tab icon goes back to the
     * selected image.
     */
    override fun onAnimationEnd(animation: Animation?) =
            activity.tv_tab_full_video_icon.setImageResource(R.mipmap.home_tab_little_video_select)
}
