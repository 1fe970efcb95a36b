/*
 * Maps manifest permission strings to Permission values and those values to PermissionGroup
 * entries, checks whether permissions are held, and starts requests through
 * FenretixPermissionActivity. Both request functions treat READ_PHONE_NUMBERS below API 26 as
 * needing no prompt, call fenretixCheckPermission, and then either invoke onGrant directly or hand
 * the list to the launcher. The launcher reports a refusal as a permission string, which the
 * wrapping lambdas turn back into a group through manifestPermissionToEnum and toGroup.
 */
package com.fenretix.sdk.wepay.core.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat

/**
 * 解析成Permission对象，解析失败返回null
 */
fun String.manifestPermissionToEnum(): Permission? {
    // Unlisted strings return null, which toGroup then turns into DEFAULT.
    return when (this) {
        Manifest.permission.READ_SMS -> Permission.READ_SMS
        Manifest.permission.READ_CALENDAR -> Permission.READ_CALENDAR
        Manifest.permission.READ_CALL_LOG -> Permission.READ_CALL_LOG
        Manifest.permission.ACCESS_FINE_LOCATION -> Permission.ACCESS_FINE_LOCATION
        Manifest.permission.RECEIVE_WAP_PUSH -> Permission.RECEIVE_WAP_PUSH
        Manifest.permission.BODY_SENSORS -> Permission.BODY_SENSORS
        Manifest.permission.READ_PHONE_NUMBERS -> Permission.READ_PHONE_NUMBERS
        Manifest.permission.RECEIVE_MMS -> Permission.RECEIVE_MMS
        Manifest.permission.RECEIVE_SMS -> Permission.RECEIVE_SMS
        Manifest.permission.READ_EXTERNAL_STORAGE -> Permission.READ_EXTERNAL_STORAGE
        Manifest.permission.ACCESS_COARSE_LOCATION -> Permission.ACCESS_COARSE_LOCATION
        Manifest.permission.READ_PHONE_STATE -> Permission.READ_PHONE_STATE
        Manifest.permission.SEND_SMS -> Permission.SEND_SMS
        Manifest.permission.CALL_PHONE -> Permission.CALL_PHONE
        Manifest.permission.WRITE_CONTACTS -> Permission.WRITE_CONTACTS
        Manifest.permission.CAMERA -> Permission.CAMERA
        Manifest.permission.WRITE_CALENDAR -> Permission.WRITE_CALENDAR
        Manifest.permission.WRITE_CALL_LOG -> Permission.WRITE_CALL_LOG
        Manifest.permission.USE_SIP -> Permission.USE_SIP
        Manifest.permission.PROCESS_OUTGOING_CALLS -> Permission.PROCESS_OUTGOING_CALLS
        Manifest.permission.GET_ACCOUNTS -> Permission.GET_ACCOUNTS
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> Permission.WRITE_EXTERNAL_STORAGE
        Manifest.permission.RECORD_AUDIO -> Permission.RECORD_AUDIO
        Manifest.permission.READ_CONTACTS -> Permission.READ_CONTACTS
        "com.android.voicemail.permission.ADD_VOICEMAIL" -> Permission.ADD_VOICEMAIL
        else -> null
    }
}

/**
 * 获取对应的权限分组
 */
fun Permission?.toGroup(): PermissionGroup {
    // The receiver may be null, so a failed manifestPermissionToEnum lookup still yields a group:
    // null and any unlisted value fall to DEFAULT, whose text names no specific permission.
    return when (this) {
        Permission.READ_CALENDAR, Permission.WRITE_CALENDAR -> PermissionGroup.CALENDAR
        Permission.CAMERA -> PermissionGroup.CAMERA
        Permission.READ_CONTACTS, Permission.WRITE_CONTACTS, Permission.GET_ACCOUNTS -> PermissionGroup.CONTACTS
        Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION -> PermissionGroup.LOCATION
        Permission.READ_CALL_LOG, Permission.WRITE_CALL_LOG, Permission.PROCESS_OUTGOING_CALLS,
        Permission.READ_PHONE_STATE, Permission.CALL_PHONE, Permission.USE_SIP,
        Permission.READ_PHONE_NUMBERS, Permission.ADD_VOICEMAIL -> PermissionGroup.PHONE
        Permission.BODY_SENSORS -> PermissionGroup.SENSOR
        Permission.RECORD_AUDIO -> PermissionGroup.MICROPHONE
        Permission.READ_SMS,Permission.RECEIVE_WAP_PUSH, Permission.RECEIVE_MMS,
        Permission.RECEIVE_SMS,Permission.SEND_SMS -> PermissionGroup.SMS
        Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE -> PermissionGroup.STORAGE
        else -> PermissionGroup.DEFAULT
    }
}

/**
 * 申请单个权限
 */
fun fenretixRequestPermission(activity: Activity,
                            permission: Permission,
                            onGrant: () -> Unit,
                            onDenied: (PermissionGroup) -> Unit,
                            onNever: (PermissionGroup) -> Unit) {
    // 读取电话号码权限要求android8以上,android8以下直接通过
    if ((permission == Permission.READ_PHONE_NUMBERS && Build.VERSION.SDK_INT < 26)
            || activity.fenretixCheckPermission(listOf(permission))) {
        // This runs before the function returns, whereas the launcher path reports later, after
        // the system dialog has been answered.
        onGrant.invoke()
    } else {
        // The activity reports a refused permission as a string, which is mapped back to a group;
        // for example, a refused CAMERA request gives PermissionGroup.CAMERA to onDenied or
        // onNever.
        FenretixPermissionActivity.launcher.start(activity, listOf(permission),
                onGrant,
                { onDenied.invoke(it.manifestPermissionToEnum().toGroup()) },
                { onNever.invoke(it.manifestPermissionToEnum().toGroup()) })
    }
}

/**
 * 申请多个权限
 */
fun fenretixRequestPermission(activity: Activity,
                            permissions: List<Permission>,
                            onGrant: () -> Unit,
                            onDenied: (PermissionGroup) -> Unit,
                            onNever: (PermissionGroup) -> Unit) {
    // READ_PHONE_NUMBERS is removed below API 26 rather than checked. For example,
    // [READ_PHONE_NUMBERS] on API 25 becomes empty, the check below returns true, and onGrant runs
    // without any prompt.
    val list = permissions.filter { !(it == Permission.READ_PHONE_NUMBERS && Build.VERSION.SDK_INT < 26) }
    // If only part of the list is already granted, a request is still launched for every
    // permission in it, including ones already held.
    if (!activity.fenretixCheckPermission(list)) {
        // Only one group is reported even when several permissions are refused, since the activity
        // passes a single permission string.
        FenretixPermissionActivity.launcher.start(activity, list,
                onGrant,
                { onDenied.invoke(it.manifestPermissionToEnum().toGroup()) },
                { onNever.invoke(it.manifestPermissionToEnum().toGroup()) })
    } else {
        onGrant.invoke()
    }
}

/**
 * 判断权限是否够
 */
fun Context.fenretixCheckPermission(permissions: List<Permission>): Boolean {
    // Below API 23, permissions are granted at install time, so every list counts as granted.
    return if (Build.VERSION.SDK_INT < 23) {
        true
    } else {
        // all returns true for an empty list, so an empty list counts as granted and leads both
        // request functions to onGrant.
        permissions.all {
            ContextCompat.checkSelfPermission(this, it.permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
