/*
 * Downloads an update apk on a worker thread into the fixed file that apk() names, and reports
 * start, success or failure to the view, with the last two posted to the main thread. The
 * installer finds the file through the same apk().
 */
package com.pelvivel.beauty.home.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper

import java.io.File
import java.net.URL

import kotlin.concurrent.thread

import unnamed.HomeContract

class HomeActivityPresenter(private val context: Context, private val view: HomeContract.View) {

    /** Downloads the apk into the app's external files off the main thread; tells the view on it. */
    fun downloadApk(url: String) {
        view.onDownloadStart()
        thread {
            // Any exception from opening the url, creating the file or copying makes done false.
            val done = runCatching { URL(url).openStream().use { input -> apk(context).outputStream().use { input.copyTo(it) } } }.isSuccess
            Handler(Looper.getMainLooper()).post { if (done) view.onDownloadDone() else view.onDownloadFail() }
        }
    }

    companion object {
        fun apk(context: Context) = File(context.getExternalFilesDir(null), "update.apk")
    }
}
