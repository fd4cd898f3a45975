/*
 * Base for activities: onCreate injects from the application's component, then sets the layout id
 * that initView returns, then calls initData, so initData can rely on both injection and views.
 */
package com.pelvivel.base.activity

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.pelvivel.base.BaseApplication

import unnamed.AppComponent

abstract class AppBaseActivity<P> : FragmentActivity() {
    val TAG: String = javaClass.simpleName

    var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the manifest's application to be a BaseApplication, or it throws
        // ClassCastException.
        setupActivityComponent((application as BaseApplication).appComponent)
        setContentView(initView(savedInstanceState))
        initData(savedInstanceState)
    }

    abstract fun initView(savedInstanceState: Bundle?): Int

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun setupActivityComponent(appComponent: AppComponent)
}
