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

class De(val application: Application)

/** The activity component: injects HomeActivity's presenters. */
class Ns private constructor(private val builder: Builder) {
    fun a(activity: HomeActivity) {
        activity.adPresenter = builder.adModule.a()
        activity.mPresenter = HomeActivityPresenter(builder.appComponent.application, builder.view)
    }

    class Builder {
        lateinit var appComponent: De
        lateinit var adModule: Qq
        lateinit var view: Is.b

        fun appComponent(appComponent: De) = apply { this.appComponent = appComponent }
        fun adModule(adModule: Qq) = apply { this.adModule = adModule }
        fun a(view: Is.b) = apply { this.view = view }
        fun build() = Ns(this)
    }

    companion object {
        fun a() = Builder()
    }
}

class Qq(private val view: jr.b) {
    fun a() = AdPresenter(view)
}

class Is {
    /** The update view: download started (k), failed (l), done (m); a newer version at mAppUrl (b). */
    interface b {
        fun k(); fun l(); fun m(); fun b(mAppUrl: String)
    }
}

class jr {
    interface b {
        fun onAdClicked(adInfoModel: AdInfoModel?)
        fun onAdVideoComplete(adInfoModel: AdInfoModel?)
        fun onAdClosed(adInfoModel: AdInfoModel?)
        fun onAdIdInitComplete(complete: Boolean)
        fun onAdTick(tick: Long)
        fun onAdLoadFailed(adPosition: String?, errorCode: String?, errorMsg: String?)
        fun onAdLoadSuccess(adInfoModel: AdInfoModel?)
    }
}

object kr {
    fun a(view: jr.b, complete: Boolean) = log(view, "id init $complete")
    fun a(view: jr.b, tick: Long) = log(view, "tick $tick")
    fun b(view: jr.b, adInfoModel: AdInfoModel?) = log(view, "closed ${adInfoModel?.position}")
    fun d(view: jr.b, adInfoModel: AdInfoModel?) = log(view, "video complete ${adInfoModel?.position}")
    private fun log(view: jr.b, event: String) = Logs.d(view.javaClass.simpleName, "ad $event")
}

/** The refresh event. */
class jf

object kA {
    fun a(subscriber: Any) = EventBus.getDefault().register(subscriber)
    fun e(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}

class dt(private val activity: HomeActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) =
            activity.tv_tab_full_video_icon.setImageResource(R.mipmap.home_tab_little_video_select)
}
