package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.adlib.model.AdInfoModel
import com.adlib.model.AdStyleBean
import com.adlib.widget.floatview.AdFloatAutoShowView
import com.pelvivel.beauty.home.ui.activity.HomeActivity

/** Whether the ad is of that position. */
object Nd {
    fun a(adInfoModel: AdInfoModel?, position: String) = adInfoModel?.position == position
}

object Td {
    fun a(background: Int, title: Int, desc: Int, button: Int, flag: Boolean) = AdStyleBean(background, title, desc, button, flag)
}

/** Removes the floating ad, if one is shown. */
object Vs {
    fun a() = AdFloatAutoShowView.b()
}

/** The exit popup: the quit ad (a), exit to the home screen, cancel; shown centred (d). */
class tt(activity: HomeActivity) : PopupWindow(LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private val adContainer = FrameLayout(activity)

    init {
        (contentView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(adContainer)
            addView(Button(activity).apply { text = "退出"; setOnClickListener { activity.backDesktop() } })
            addView(Button(activity).apply { text = "取消"; setOnClickListener { dismiss() } })
        }
    }

    fun a(view: View?) {
        adContainer.removeAllViews()
        view?.let { adContainer.addView(it) }
    }

    fun d(anchor: View) = showAtLocation(anchor, Gravity.CENTER, 0, 0)
}

class Ws(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.showExitAdPop()
}

class bt(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.requestPushAd()
}

class ct(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.requestQuitAd()
}

/** The CP popup's dismiss listener: reports the popup's ad closed. */
class et(private val activity: HomeActivity) : (AdInfoModel?) -> Unit {
    override fun invoke(adInfoModel: AdInfoModel?) = activity.onAdClosed(adInfoModel)
}

/** Closing the push float prefetches a quit ad, as closing a quit ad (ct) does. */
typealias ft = ct
