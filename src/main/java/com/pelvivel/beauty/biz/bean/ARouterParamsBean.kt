package com.pelvivel.beauty.biz.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** Route params, handed on as the intent extra "key_ar_params": path (d), url (h), title (f). */
@Parcelize
class ARouterParamsBean(private val path: String?, private val url: String?, private val title: String?) : Parcelable {
    fun d() = path
    fun h() = url
    fun f() = title
}
