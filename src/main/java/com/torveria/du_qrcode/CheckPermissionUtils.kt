/*
 * Requests storage and camera permissions in one system prompt, covering only those of the three
 * that are not yet granted. checkPermission filters the fixed list, and initPermission asks only
 * when that filtered list is non-empty. The answer arrives in the activity's
 * onRequestPermissionsResult with request code 100.
 */
package com.torveria.du_qrcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object CheckPermissionUtils {

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * 初始化权限
     */
    fun initPermission(activity: Activity) {
        // For example, if only CAMERA is denied, the array holds that one permission.
        val readPhoneStateList = checkPermission(activity)
        if (readPhoneStateList.isNotEmpty()) {
            // 需要授权
            ActivityCompat.requestPermissions(activity, readPhoneStateList, 100)
        }
    }

    /**
     * 权限检查
     *
     * @param context 上下文
     * @return 没有的权限
     */
    private fun checkPermission(context: Context): Array<String> {
        val permissionList = mutableListOf<String>()
        permissions.forEach {
            // Each permission is checked on its own, and only denied ones are collected.
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(it)
            }
        }
        return permissionList.toTypedArray()
    }
}
