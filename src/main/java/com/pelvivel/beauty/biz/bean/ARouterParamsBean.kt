package com.pelvivel.beauty.biz.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/** Route params, handed on as the intent extra "key_ar_params". */
@Parcelize
class ARouterParamsBean(val path: String?, val url: String?, val title: String?) : Parcelable
