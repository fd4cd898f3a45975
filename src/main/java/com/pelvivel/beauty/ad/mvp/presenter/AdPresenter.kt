/*
 * Checks the network first, then the activity, and fails each with its own code, so with neither
 * the code is "-1". Otherwise it wraps a new template view for the position in a model, sends that
 * view's clicks to onAdClicked and hands the model to onAdLoadSuccess at once.
 */
package com.pelvivel.beauty.ad.mvp.presenter

import com.adlib.model.AdInfoModel
import com.adlib.model.AdRequestParams
import com.adlib.widget.AdCustomerTemplateView

import unnamed.AdContract
import unnamed.Network

class AdPresenter(private val view: AdContract.View) {

    /** Loads an ad; tells the view of it, its clicks or the failure. Whatever shows it reports a close. */
    fun showAd(params: AdRequestParams) {
        val activity = params.activity
        when {
            !Network.isAvailable() -> view.onAdLoadFailed(params.adPosition, "-1", "no network")
            activity == null -> view.onAdLoadFailed(params.adPosition, "-2", "no activity")
            else -> {
                val adInfoModel = AdInfoModel(params.adPosition, AdCustomerTemplateView(activity, params.adPosition))
                adInfoModel.view?.setOnClickListener { view.onAdClicked(adInfoModel) }
                view.onAdLoadSuccess(adInfoModel)
            }
        }
    }
}
