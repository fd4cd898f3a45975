// Stand-in for the ad SDK's models (com.adlib), which no registry serves. No ad network.
package com.adlib.model

import android.app.Activity

import com.adlib.widget.AdCustomerTemplateView

class AdRequestParams(builder: Builder) {
    val adPosition = builder.adPosition
    val activity = builder.activity

    class Builder {
        internal var adPosition: String? = null
        internal var activity: Activity? = null

        fun setAdPosition(adPosition: String) = apply { this.adPosition = adPosition }
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun build() = AdRequestParams(this)
    }
}

class AdInfoModel(val position: String?, val view: AdCustomerTemplateView?)

class AdStyleBean(val background: Int, val title: Int, val desc: Int, val button: Int, val flag: Boolean)
