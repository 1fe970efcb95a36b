/*
 * Small UI helpers: one reads the screen width, the other shows a two-button choice dialog that
 * runs a callback on confirm.
 */
package app.biz.page

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * 获取屏幕宽度工具类
 */
fun getScreenWidth(context: Context): Int {
    val resources: Resources = context.resources
    val dm: DisplayMetrics = resources.displayMetrics
    // widthPixels is the width in pixels from the current display metrics, so it follows the
    // current orientation.
    return dm.widthPixels
}


/**
 * 选择对话框工具类
 *
 * @param activity            SupportBarUI
 * @param message      提示的消息
 * @param leftButton    左边按钮
 * @param rightButton   右边按钮
 * @param next 执行然后
 */
fun showChooseDialog(activity: SupportBarUI,
                     message: String,
                     leftButton: String,
                     rightButton: String,
                     next: () -> Any) {
    val  alert2ChooseDialog = Alert2ChooseDialog()
    alert2ChooseDialog.showMessage(activity, message, leftButton, rightButton)
    // The listener is set after showMessage; only the confirm click runs next, and both its
    // sessionToken and next's result are ignored.
    alert2ChooseDialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
        override fun confirm(sessionToken: String?) {
            next()
        }
    })
}
