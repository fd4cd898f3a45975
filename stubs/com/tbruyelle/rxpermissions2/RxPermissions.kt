// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager.PERMISSION_GRANTED

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String) = ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val fragment = RxPermissionsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.requestPermissions(permissions, 42)
        // The returned subject never completes, while RxPermissions completes its Observable once
        // every requested permission has been answered.
        return fragment.answers
    }
}

class RxPermissionsFragment : Fragment() {
    val answers: PublishSubject<Permission> = PublishSubject.create()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
            permissions.forEachIndexed { i, name -> answers.onNext(Permission(name, grantResults[i] == PERMISSION_GRANTED)) }
}

class Permission(val name: String, val granted: Boolean)
