/*
 * Shows an icon above a message, both inflated from a layout, with the icons and default text read
 * from XML attributes when the view is built. After construction, callers change the text with
 * setErrMsg and the icon with setErrType, and each setter refreshes the child views at once. The
 * icon depends on errType, which updateIcon maps to one of the two stored drawables.
 */
package com.fenretix.sdk.wepay.ui.view.empty

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.empty

class EmptyView : RelativeLayout {

    /**
     * These are the values updateIcon knows; any other type passed to setErrType leaves the
     * current icon in place.
     */
    companion object {
        val TYPE_DEFAULT = 0
        val TYPE_NET_ERR = 1
    }

    /**
     * Starts as TYPE_DEFAULT, so the warning drawable is shown right after construction.
     */
    private var errType = TYPE_DEFAULT

    private lateinit var icon: ImageView

    private lateinit var msgText: TextView

    private lateinit var msgString: String

    private lateinit var netErrIcon: Drawable

    private lateinit var typedArray: TypedArray

    private lateinit var warnIcon: Drawable

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.wbx_sdk_layout_message, this, true)

        icon = findViewById(R.id.iv_ico)
        msgText = findViewById(R.id.tv_message)
        attrs ?: return
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        // Both drawable attributes have to be set in XML, because a missing one returns null and
        // fails the !! check here.
        warnIcon = typedArray.getDrawable(R.styleable.EmptyView_warnIcon)!!
        netErrIcon = typedArray.getDrawable(R.styleable.EmptyView_netErrIcon)!!
        // If no text attribute is given, the message falls back to String.empty().
        msgString = typedArray.getString(R.styleable.EmptyView_msgText) ?: String.empty()

        updateIcon()
        msgText.text = msgString

        // Recycled only after every attribute has been read; typedArray must not be read after
        // this.
        typedArray.recycle()
    }

    private fun updateIcon() {
        when (errType) {
            TYPE_DEFAULT -> icon.setImageDrawable(warnIcon)
            TYPE_NET_ERR -> icon.setImageDrawable(netErrIcon)
        }
    }

    /**
     * msgString is updated along with the label so the stored text matches what is shown.
     */
    fun setErrMsg(msg: String) {
        msgString = msg
        msgText.text = msg
    }

    /**
     * The message is set first, then the type, whose setter also refreshes the icon.
     */
    fun setErrMsg(msg: String, type: Int) {
        setErrMsg(msg)
        setErrType(type)
    }

    fun setErrType(type: Int) {
        this.errType = type
        updateIcon()
    }

}
