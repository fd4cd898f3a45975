/*
 * Holds the process-wide context and the app component, both set in onCreate, so static helpers
 * that read context need it to have run first.
 */
package com.pelvivel.base

import android.app.Application
import android.content.Context

import unnamed.AppComponent

open class BaseApplication : Application() {
    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        context = this
        appComponent = AppComponent(this)
    }

    companion object {
        /** The app context, for the static helpers. */
        lateinit var context: Context
    }
}
