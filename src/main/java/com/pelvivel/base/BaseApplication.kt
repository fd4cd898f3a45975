package com.pelvivel.base

import android.app.Application
import android.content.Context

import unnamed.De

open class BaseApplication : Application() {
    lateinit var appComponent: De

    override fun onCreate() {
        super.onCreate()
        context = this
        appComponent = De(this)
    }

    companion object {
        /** The app context, for the static helpers. */
        lateinit var context: Context
    }
}
