package com.fenretix.sdk.wepay.core.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开本应用的系统设置页, 让用户手动开启被永久拒绝的权限
 */
object FenretixPermissionSettings {

    /**
     * NEW_TASK lets an application context open the page too.
     */
    @JvmStatic
    fun goGrant(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
