/*
 * Initializes the SDK once the host app starts, but only in the app's main process, and then keeps
 * a stack of the activities the user has seen. onCreate gets the application context and finds the
 * current process name by matching this pid against ActivityManager's running processes. If that
 * name differs from the package name, it returns false. Otherwise it calls init on CryptLib,
 * BaseWbxInterceptor and FenretixContextHelper, and registers ActivityStackCallback. Under the
 * helper's write lock, that callback pushes resumed activities onto activityStack, prunes
 * destroyed ones and notifies the helper's listeners.
 */
package com.fenretix.sdk.wepay.core.installer

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

import com.fenretix.sdk.wepay.net.client.BaseWbxInterceptor
import com.fenretix.sdk.wepay.net.client.CryptLib
import com.fenretix.sdk.wepay.platform.LifecycleCallbacksAdapter
import com.fenretix.sdk.wepay.utlis.DebugLogUtils

import kotlin.concurrent.write

import app.biz.page.BaseInstaller
import app.biz.page.ServiceRegistry

class InstallerImpl : BaseInstaller() {
    override fun onCreate(): Boolean {
        // 初始化未成功
        val context: Context = getContext() ?: return false
        val packageName = context.applicationContext.packageName
        // Stays empty when no running process has this pid, which makes the check below fail and
        // onCreate return false.
        var processName = ""
        getContext()?.let {
            val manager = it.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApp = manager.runningAppProcesses
            for (process in runningApp) {
                if (process.pid == Process.myPid()) {
                    processName = process.processName ?: ""
                    break
                }
            }
        }
        // A secondary process, such as "<package>:remote", has a name that differs from the
        // package name, so initialization is skipped there.
        if (packageName != processName) {
            return false
        }
        val androidContext = context.applicationContext as Application

        ServiceRegistry.instance // 触发类加载

        CryptLib.init()
        BaseWbxInterceptor.init()
        //初始化工具类
        FenretixContextHelper.init(androidContext)
        FenretixContextHelper.init(false)

        DebugLogUtils.i("onCreate")
        androidContext.registerActivityLifecycleCallbacks(ActivityStackCallback())
        return true
    }


    class ActivityStackCallback : LifecycleCallbacksAdapter() {

        override fun onActivityDestroyed(activity: Activity) {

            // Activity classes listed in permissionActivities are neither pruned nor reported to
            // listeners.
            if (!FenretixContextHelper.permissionActivities.any { it == activity.javaClass }) {
                DebugLogUtils.i("onActivityDestroyed -> $activity")
                FenretixContextHelper.contextReadWriteLock.write {
                    // Listeners are copied to an array first, so a listener that changes the
                    // listener list while being called does not disturb this loop.
                    FenretixContextHelper.listeners.toTypedArray().forEach { func ->
                        func.onActivityStopped(activity)
                    }
                    DebugLogUtils.d("TopContextObserver #### begin dispose context, stack size = ${FenretixContextHelper.activityStack.size}")
                    // 自栈顶向下移除与当前 Activity 同类且已销毁的实例
                    for (index in FenretixContextHelper.activityStack.size - 1 downTo 0) {
                        // Walking from the top down means a removal never shifts entries that have
                        // not been visited yet.
                        val ac = FenretixContextHelper.activityStack[index]
                        if (ac.javaClass == activity.javaClass && ac.isDestroyed) {
                            if (FenretixContextHelper.activityStack.remove(ac)) {
                                // The order shown counts from the top of the stack after the
                                // removal; with size 3 and index 1 removed, size becomes 2 and the
                                // order is 2 - 1 - 1 = 0.
                                DebugLogUtils.d("TopContextObserver The \"${ac.javaClass}\"(order:${FenretixContextHelper.activityStack.size - index - 1}) is removed from the stack isDestroyed.")
                            }
                        }
                    }
                }
            }

        }

        override fun onActivityResumed(activity: Activity) {
            if (!FenretixContextHelper.permissionActivities.any { it == activity.javaClass }) {
                DebugLogUtils.i("onActivityResumed -> $activity")
                FenretixContextHelper.contextReadWriteLock.write {
                    // Each resume pushes again, so an activity resumed several times appears that
                    // many times in the stack.
                    FenretixContextHelper.activityStack.push(activity)
                    FenretixContextHelper.listeners.toTypedArray().forEach { func -> func.onActivityStarted(activity) }
                }
            }
        }
    }
}
