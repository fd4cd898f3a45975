// Stand-in for the ad SDK's template view (com.adlib), which no registry serves: a placeholder ad.
package com.adlib.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.adlib.model.AdStyleBean

class AdCustomerTemplateView(context: Context, position: String?) : LinearLayout(context) {
    private val texts = listOf("广告 $position", "示例广告", "查看").map { TextView(context).apply { text = it } }
    private var attachViewAd = true
    private var onViewCloseListener: Runnable? = null
    var style: AdStyleBean? = null
        private set

    init {
        orientation = VERTICAL
        setPadding(32, 32, 32, 32)
        texts.forEach { addView(it) }
        addView(Button(context).apply {
            text = "关闭"
            setOnClickListener {
                // The host removes a view it shows itself.
                val ad = this@AdCustomerTemplateView
                if (attachViewAd) (ad.parent as? ViewGroup)?.removeView(ad)
                onViewCloseListener?.run()
            }
        })
    }

    fun setAttacheViewAd(attach: Boolean) {
        attachViewAd = attach
    }

    /** Whether the template still takes a style. */
    fun b() = style == null

    fun setAdStyle(adStyle: AdStyleBean) {
        style = adStyle
        setBackgroundColor(adStyle.background)
        listOf(adStyle.title, adStyle.desc, adStyle.button).forEachIndexed { i, color -> texts[i].setTextColor(color) }
    }

    fun setOnViewCloseListener(listener: Runnable) {
        onViewCloseListener = listener
    }
}
