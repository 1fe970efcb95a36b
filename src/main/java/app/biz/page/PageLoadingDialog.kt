package app.biz.page

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.isNonNull
import com.fenretix.sdk.wepay.base.extentions.isNull
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper

// The loading dialog and its UI handler are cached as tags on the activity's decor view.
object PageLoadingDialog : ActivityLifecycleListener {
    @JvmField
    val loadingDialogTagId = R.id.wbx_sdk_tag_page_loading_dialog
    @JvmField
    val uiHandlerTagId = R.id.wbx_sdk_tag_ui_handler

    /**
     * Uses the activity that FenretixContextHelper reports as top; if it is null, the overload
     * below does nothing.
     */
    @JvmStatic
    fun postDismissLoading() {
        postDismissLoading(FenretixContextHelper.topActivity)
    }

    @JvmStatic
    fun showLoading() {
        showLoading(FenretixContextHelper.topActivity)
    }

    @JvmStatic
    fun postDismissLoading(activity: Activity?) {
        // Reuses the handler cached on the decor view, or creates a main-looper handler and caches
        // it; with no window, the new handler is used once and not stored.
        val uiHandler = activity?.let {
            it.window?.decorView?.getTag(uiHandlerTagId) as? Handler
                ?: Handler(Looper.getMainLooper()).let { handler ->
                    it.window?.decorView?.setTag(uiHandlerTagId, handler)
                    handler
                }
        }
        uiHandler?.run {
            // Clearing first means repeated dismiss calls leave at most one pending
            // DialogDismissTask.
            removeCallbacksAndMessages(null)
            activity?.let {
                // The 150 ms delay lets a showLoading call arriving in that window cancel the
                // task, so the dialog stays up instead of closing and reopening.
                uiHandler.postDelayed(DialogDismissTask(activity), 150)
            }
        }
    }

    @JvmStatic
    fun showLoading(activity: Activity?) {
        // A finishing activity gets no dialog, and nothing is cached.
        if (activity == null || activity.isFinishing) {
            return
        }

        activity.window.decorView.run {
            var loadingDialog = getTag(loadingDialogTagId) as? AlertDialog
            val uiHandler = activity?.window?.decorView?.getTag(uiHandlerTagId) as? Handler
                ?: Handler(Looper.getMainLooper()).let { handler ->
                    activity?.window?.decorView?.setTag(uiHandlerTagId, handler)
                    handler
                }
            // Together these checks create a dialog only when none is cached, so each decor view
            // reuses one dialog.
            if (!loadingDialog.isNonNull) {
                if (loadingDialog.isNull) {
                    loadingDialog = LoadingDialogConfig.createLoadingDialog(activity)
                    activity.window?.decorView?.setTag(loadingDialogTagId, loadingDialog)
                }
            }
            // Any exception from clearing or showing is printed, not thrown to the caller.
            try {
                uiHandler.run {
                    // Cancels a delayed task still pending from postDismissLoading before showing.
                    removeCallbacksAndMessages(null)
                    loadingDialog?.run {
                        takeIf { !it.isShowing }?.show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Dropping both tags here makes the next showLoading build a fresh handler and dialog for this
     * activity.
     */
    override fun onActivityStopped(activity: Activity) {
        val uiHandler = activity.window?.decorView?.getTag(uiHandlerTagId) as? Handler
        uiHandler?.removeCallbacksAndMessages(null)
        activity.window?.decorView?.setTag(uiHandlerTagId, null)

        val loadingDialog = activity.window?.decorView?.getTag(loadingDialogTagId) as? AlertDialog
        loadingDialog?.dismiss()
        activity.window?.decorView?.setTag(loadingDialogTagId, null)
    }

    /**
     * Runs on first access to this object, so lifecycle callbacks arrive only after that.
     */
    init {
        FenretixContextHelper.addListener(this)
    }
}
