/*
 * Dialog fragment that hosts one ad view. The ad may arrive before or after the view exists:
 * showAdView stores the model, and putAdView runs from onCreateView and also from showAdView once
 * a view is there. Dismissing passes the stored model to the listener.
 */
package com.pelvivel.outapp.cp

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.adlib.model.AdInfoModel

/** A dialog showing one ad; its dismiss listener is told which. */
class AdPopupWindow : DialogFragment() {
    private var adInfoModel: AdInfoModel? = null
    private var onDismissListener: ((AdInfoModel?) -> Unit)? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun showDialog(fm: FragmentManager) = show(fm, "AdPopupWindow")

    fun showAdView(adInfoModel: AdInfoModel) {
        this.adInfoModel = adInfoModel
        (view as FrameLayout?)?.let(::putAdView)
    }

    fun setOnDismissListener(listener: (AdInfoModel?) -> Unit) {
        onDismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(inflater.context).also(::putAdView)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener gets null if no ad was ever set.
        onDismissListener?.invoke(adInfoModel)
    }

    private fun putAdView(container: FrameLayout) {
        // Clearing first keeps only one ad in the container when an ad is put again.
        container.removeAllViews()
        adInfoModel?.view?.let { container.addView(it) }
    }
}
