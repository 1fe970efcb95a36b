package app.biz.page

import android.app.Activity
import android.app.AlertDialog

/**
 * Dismisses the loading dialog cached on the activity's decor view.
 */
class DialogDismissTask(private val activity: Activity) : Runnable {
    override fun run() {
        val loadingDialog = activity.window?.decorView?.getTag(PageLoadingDialog.loadingDialogTagId) as? AlertDialog
        loadingDialog?.dismiss()
    }
}
