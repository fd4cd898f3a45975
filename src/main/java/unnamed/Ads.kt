/*
 * Small ad helpers for the home screen: matching a model's position, building a style, the exit
 * popup, and wrappers that each forward to one HomeActivity method. The wrappers let the activity
 * post them as Runnables or pass them as listeners.
 */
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

object AdPosition {
    /**
     * A null model gives null, which never equals the non-null position, so the result is false.
     */
    fun isOf(adInfoModel: AdInfoModel?, position: String) = adInfoModel?.position == position
}

object AdStyle {
    fun of(background: Int, title: Int, desc: Int, button: Int, flag: Boolean) = AdStyleBean(background, title, desc, button, flag)
}

object FloatAd {
    fun remove() = AdFloatAutoShowView.b()
}

/** The quit ad, exit to the home screen, cancel; shown centred. */
class ExitPopup(activity: HomeActivity) : PopupWindow(LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    /**
     * Holds only the ad, so setAd can swap it without touching the buttons.
     */
    private val adContainer = FrameLayout(activity)

    init {
        (contentView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // Child order is fixed: the ad container is child 0, the exit button 1 and cancel 2.
            addView(adContainer)
            addView(Button(activity).apply { text = "退出"; setOnClickListener { activity.backDesktop() } })
            addView(Button(activity).apply { text = "取消"; setOnClickListener { dismiss() } })
        }
    }

    fun setAd(view: View?) {
        // Emptying first means at most one ad shows; a null view only clears the container.
        adContainer.removeAllViews()
        view?.let { adContainer.addView(it) }
    }

    /**
     * Shows the popup centred in the anchor's window with no offset; the anchor only supplies that
     * window.
     */
    fun show(anchor: View) = showAtLocation(anchor, Gravity.CENTER, 0, 0)
}

class ShowExitAdPop(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.showExitAdPop()
}

class RequestPushAd(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.requestPushAd()
}

class RequestQuitAd(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.requestQuitAd()
}

/**
 * Being a function type, it can be passed where an (AdInfoModel?) -> Unit listener is wanted, such
 * as AdPopupWindow.setOnDismissListener.
 */
class CpAdDismissed(private val activity: HomeActivity) : (AdInfoModel?) -> Unit {
    override fun invoke(adInfoModel: AdInfoModel?) = activity.onAdClosed(adInfoModel)
}
