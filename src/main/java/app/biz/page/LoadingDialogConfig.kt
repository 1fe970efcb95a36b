/*
 * Process-wide settings for loading dialogs and widget colours. The companion object Settings
 * implements LoadingDialogConfig itself, so the setters store into its own properties.
 * createLoadingDialog later reads the chosen dialog class to build a dialog for a Context. All
 * state lives in that single object and is shared by every caller.
 */
package app.biz.page

import android.app.AlertDialog
import android.content.Context
import com.fenretix.sdk.wepay.net.bean.ToolBarBackColorStyle
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import kotlin.properties.Delegates

interface LoadingDialogConfig {


    fun setToolBarStyle(style: ToolBarBackColorStyle)



    fun setLoadingClass(loadingClass: Class<out AlertDialog>)



    fun setWidgetDecorations(widgetDecorations: List<WidgetDecoration>)



    /**
     * The configuration itself: the registry hands this object out as the LoadingDialogConfig
     * service.
     */
    companion object Settings : LoadingDialogConfig {

        override fun setToolBarStyle(style: ToolBarBackColorStyle) {
            toolBarBackColorStyle = style
        }

        override fun setLoadingClass(loadingClass: Class<out AlertDialog>) {
            this.loadingClass = loadingClass
        }

        override fun setWidgetDecorations(widgetDecorations: List<WidgetDecoration>) {
            // The whole map is replaced, and entries are keyed by cate, so for duplicate cates the
            // last one wins. An empty list also removes the BUTTON and TITLE_BAR defaults.
            this.widgetDecorations.clear()
            widgetDecorations.forEach { this.widgetDecorations[it.cate] = it }
        }

        // Without the renamed setter, the property setter would compile to setLoadingClass(Class)
        // and clash on the JVM with the interface method above.
        @set:JvmName("applyLoadingClass")
        var loadingClass: Class<out AlertDialog> by Delegates.vetoable(LoadingDialog::class.java) { _, old, new ->
            old != new
        }

        var toolBarBackColorStyle: ToolBarBackColorStyle by Delegates.vetoable(ToolBarBackColorStyle.BLACK) { _, old, new ->
            old != new
        }

        // Defaults used until setWidgetDecorations is called; the colours are ARGB hex strings.
        val widgetDecorations: MutableMap<WidgetCate, WidgetDecoration> = mutableMapOf(
            Pair(WidgetCate.BUTTON, WidgetDecorationImpl(WidgetCate.BUTTON, "#FFFF5252", "#FFFFFFFF")),
            Pair(WidgetCate.TITLE_BAR, WidgetDecorationImpl(WidgetCate.TITLE_BAR, "#FFF3F4F6", "#FF666666"))
        )

        fun createLoadingDialog(context: Context): AlertDialog {
            var loadingDialog: AlertDialog? = try {
                // The class must declare a constructor taking just a Context. If it has none, or
                // the constructor throws, the trace is printed and the built-in LoadingDialog is
                // used.
                val constructor = loadingClass.getDeclaredConstructor(Context::class.java)
                // Lets a non-public constructor be invoked; access is turned off again once the
                // instance exists.
                constructor.isAccessible = true
                val dialog = constructor.newInstance(context)
                constructor.isAccessible = false
                dialog
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
            return loadingDialog ?: LoadingDialog(context)
        }
    }
}
