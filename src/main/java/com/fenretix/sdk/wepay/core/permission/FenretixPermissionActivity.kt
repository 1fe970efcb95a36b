/*
 * Runs one runtime permission request from a separate activity and reports the outcome through
 * lambdas kept in the companion object. Launcher.start stores the three callbacks and then starts
 * the activity with the permissions as a parcelable list extra. onCreate either reports success at
 * once or asks the system. onRequestPermissionsResult sorts the answers into granted, retryable
 * and permanently denied. A second start replaces the callbacks of any request still open.
 */
package com.fenretix.sdk.wepay.core.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.fenretix.sdk.wepay.platform.InvisibleUI

// 用于请求权限的不可视Activity
class FenretixPermissionActivity : InvisibleUI() {
    /**
     * These fields are shared between Launcher and the activity instance because lambdas cannot
     * travel in the Intent, so only one request's callbacks are held at a time.
     */
    companion object {
        // 权限全部通过回调
        var grantCallback: (() -> Unit)? = null
        // 权限被用户永久拒绝回调
        var neverCallback: ((String) -> Unit)? = null
        // 权限被用户拒绝回调
        var deniedCallback: ((String) -> Unit)? = null
        // 调用者
        val launcher = Launcher()
    }

    class Launcher {
        /**
         * The callbacks are written before startActivity so they are already set when onCreate
         * reads them. FLAG_ACTIVITY_NEW_TASK lets context be a non-activity Context.
         */
        fun start(context: Context,
                  permissions: List<Permission>,
                  grant: (() -> Unit)?,
                  denied: ((String) -> Unit)?,
                  never: ((String) -> Unit)?) {
            grantCallback = grant
            deniedCallback = denied
            neverCallback = never
            val intent = Intent(context, FenretixPermissionActivity::class.java)
            intent.putParcelableArrayListExtra("KEY_INPUT_PERMISSION", ArrayList(permissions))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, which fenretixCheckPermission treats as all
        // granted, so grant fires and the activity finishes without prompting.
        val permissions = intent?.getParcelableArrayListExtra<Permission>("KEY_INPUT_PERMISSION")
                ?: ArrayList<Permission>()
        if (!fenretixCheckPermission(permissions)) {
            // 7854 is the request code that onRequestPermissionsResult matches, and the activity
            // stays open until that result arrives.
            ActivityCompat.requestPermissions(this, permissions.map { it.permission }.toTypedArray(), 7854)
        } else {
            grantCallback?.invoke()
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 7854) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // 允许权限有效
                grantCallback?.invoke()
            } else {
                // 权限被禁止
                val deniedList = ArrayList<String>()
                val neverList = ArrayList<String>()
                permissions.forEachIndexed { index, permission ->
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        return@forEachIndexed
                    }
                    // Only permissions whose result was not granted reach this point. For example,
                    // CAMERA refused with rationale true goes to deniedList, while READ_SMS
                    // refused with rationale false goes to neverList.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // 被拒绝,可以继续问
                        deniedList.add(permission)
                    } else {
                        // 被永久拒绝
                        neverList.add(permission)
                    }
                }
                // A retryable denial wins over a permanent one, and only the first denied
                // permission is reported. A cancelled request, with empty results, counts as denied.
                if (deniedList.isNotEmpty()) {
                    deniedCallback?.invoke(deniedList.first())
                } else if (neverList.isNotEmpty()) {
                    neverCallback?.invoke(neverList.first())
                } else {
                    deniedCallback?.invoke(permissions.firstOrNull() ?: "")
                }
            }
        }
        // This runs for every request code, so the activity also closes on a result whose code is
        // not 7854.
        finish()
    }

    // The grant callback of the request this activity serves
    private val grant = grantCallback

    /**
     * Cleared here so a finished request cannot fire again or keep the caller's lambdas alive,
     * unless a later request has already set its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The comparison is by reference with the value captured when this instance was built. A
        // null grant on both sides also matches, so the callbacks are cleared then too.
        if (grantCallback === grant) {
            grantCallback = null
            neverCallback = null
            deniedCallback = null
        }
    }
}
