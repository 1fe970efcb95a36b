package app.biz.page

import android.content.Context
import com.fenretix.sdk.wepay.core.permission.FenretixPermissionSettings

/**
 * 打开本应用的系统设置页, 同FenretixPermissionSettings.goGrant
 */
object PermissionSettings {

    fun openSettings(context: Context) = FenretixPermissionSettings.goGrant(context)

    fun openAppSettings(context: Context) = openSettings(context)
}

/**
 * 权限引导设置页, 同PermissionSettings
 */
typealias GuideSettingUtil = PermissionSettings
