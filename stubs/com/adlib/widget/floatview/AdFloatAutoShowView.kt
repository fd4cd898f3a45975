// Stand-in for the ad SDK's floating ad (com.adlib), which no registry serves.
package com.adlib.widget.floatview

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.adlib.widget.AdCustomerTemplateView

object AdFloatAutoShowView {
    private var shown: AdCustomerTemplateView? = null

    fun a(view: AdCustomerTemplateView?, onClose: Runnable) {
        view ?: return
        ((view.context as Activity).window.decorView as ViewGroup).addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        shown = view
        view.setOnViewCloseListener {
            shown = null
            onClose.run()
        }
    }

    /** Removes the floating ad, if one is shown. */
    fun b() {
        shown?.let { (it.parent as? ViewGroup)?.removeView(it) }
        shown = null
    }
}
