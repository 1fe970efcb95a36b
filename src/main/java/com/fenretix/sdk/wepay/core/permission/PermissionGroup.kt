/*
 * Lists the permission groups that the request functions report to their callers, each with a
 * system group name and two user-facing messages.
 */
package com.fenretix.sdk.wepay.core.permission

/**
 * never repeats the denied text and adds a request to enable the permission in settings. DEFAULT
 * has an empty group name and is what toGroup returns for permissions it does not place.
 */
enum class  PermissionGroup(val permissionGroup: String,val denied:String,val never:String) {
    DEFAULT("","权限被拒绝,被禁止功能将无法使用","权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),

    CALENDAR("android.permission-group.CALENDAR","日历权限被拒绝,被禁止功能将无法使用","日历权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    CAMERA("android.permission-group.CAMERA","相机权限被拒绝,被禁止功能将无法使用","相机权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    CONTACTS("android.permission-group.CONTACTS","通讯录权限被拒绝,被禁止功能将无法使用","通讯录权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    LOCATION("android.permission-group.LOCATION","位置权限被拒绝,被禁止功能将无法使用","位置权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    PHONE("android.permission-group.PHONE","电话权限被拒绝,被禁止功能将无法使用","电话权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    SENSOR("android.permission-group.SENSORS","传感器权限被拒绝,被禁止功能将无法使用","传感器权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    MICROPHONE("android.permission-group.MICROPHONE","麦克风权限被拒绝,被禁止功能将无法使用","麦克风权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    SMS("android.permission-group.SMS","短信权限被拒绝,被禁止功能将无法使用","短信权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限"),
    STORAGE("android.permission-group.STORAGE","存储权限被拒绝,被禁止功能将无法使用","存储权限被拒绝,被禁止功能将无法使用,请去设置中开启该权限");

}
