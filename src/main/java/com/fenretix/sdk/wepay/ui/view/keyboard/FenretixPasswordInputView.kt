/*
 * A six-key payment password entry. A custom keyboard reports each key press, and the view adds
 * one character per key to a PasswordEditText while keeping the raw keys in pwdKeyList. The two
 * must stay the same length, and a delete removes the last item from each. When the sixth key
 * arrives, the view clears the field, shows a loading dialog and passes the keys, joined by ';',
 * to the success handler. setPassword with an empty string is the only path that hides that dialog
 * again. The top-level functions forward to the matching instance methods.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.app.AlertDialog
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import app.biz.page.LoadingDialogConfig

class FenretixPasswordInputView : RelativeLayout {


    private lateinit var keyboard: KeyboardView

    private lateinit var password: PasswordEditText

    private lateinit var errLabel: TextView

    private lateinit var msgLabel: TextView

    private lateinit var titleLabel: TextView

    private lateinit var typedArray: TypedArray

    // The view reported to the success handler; this view unless the caller names another
    private var viewInstance: View = this

    private var successHandler: FenretixPasswordInputSuccessHandler? = null

    // One entry per typed key, joined with ';' and handed to the success handler
    private val pwdKeyList = arrayListOf<String>()

    /**
     * Created once in the constructor, shown on the sixth key and hidden only through setPassword
     * with an empty string.
     */
    private var mLoadingDialog: android.app.AlertDialog? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
        mLoadingDialog = LoadingDialogConfig.createLoadingDialog(context)
    }


    private fun hideLoadingDialog() {
        if (null != mLoadingDialog) {
            if (this.mLoadingDialog!!.isShowing) {
                this.mLoadingDialog!!.dismiss()
            }
        }
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Fetched once and captured by the key listener, so every key press reuses it.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        LayoutInflater.from(context).inflate(R.layout.wbx_sdk_layout_password_input, this, true)

        msgLabel = findViewById(R.id.layout_password_label_message)
        titleLabel = findViewById(R.id.layout_password_label_title)
        keyboard = findViewById(R.id.layout_password_keyboard)
        password = findViewById(R.id.layout_password_input_password)
        errLabel = findViewById(R.id.layout_password_label_error)

        attrs ?: return

        // Resolved through the theme with no default style attribute or resource.
        typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.FenretixPasswordInputView,0,
            0
        )

        keyboard.setOnKeyChangeListener(object : KeyChangeListener {
            override fun onKeyChange(keyView: View?, decKey: String?, key: String?) {
                // Vibration comes before every check, so even a dropped key gives feedback.
                touchFeed(vibrator)
                // Once six digits are held, a non-empty key clears both the field and pwdKeyList and
                // is dropped rather than starting a new entry. An empty key falls through to delete.
                if (password.text!!.length >= 6 || pwdKeyList.size >= 6) {
                    if (key!!.isNotEmpty()) {
                        pwdKeyList.clear()
                        password.text!!.clear()
                        return
                    }
                }
                // An empty key means delete
                if (key!!.isEmpty()) {
                    if (password.text!!.isNotEmpty()) {
                        // After the last character is deleted, the new length is the index of its
                        // matching entry. For example, length 4 becomes 3 and pwdKeyList[3] is
                        // removed, keeping both in step.
                        if (password.text!!.length > 1) {
                            password.text!!.delete(password.text!!.length - 1, password.text!!.length)
                            pwdKeyList.removeAt(password.text!!.length)
                            DebugLogUtils.d("pwdKeyList删除：" + pwdKeyList.size)
                        } else {
                            // With one character left, both the field and the list are emptied
                            // outright.
                            password.text!!.clear()
                            pwdKeyList.clear()
                        }
                    }
                    return
                } else {
                    if (password.text!!.length < 6) {
                        // The field shows only the first character of decKey, while pwdKeyList
                        // stores the key itself.
                        password.text!!.append(decKey!!.substring(0, 1))
                        pwdKeyList.add(key)
                        DebugLogUtils.d("pwdKeyList添加：" + pwdKeyList.size)
                    }
                }
                // Both counts must reach six. For example, after six digit keys the field holds
                // six characters and pwdKeyList six entries, so the handler fires on that key
                // press. With no handler set, nothing is cleared, and the next non-empty key takes
                // the full-state branch that clears both.
                if (password.text!!.length == 6 && pwdKeyList.size == 6) {
                    if (null != successHandler) {
                        // The field is cleared before the callback, so getPassword called from
                        // onSuccess sees an empty field.
                        password.text!!.clear()
                        showLoadingDialog()
                        DebugLogUtils.d("pwdKeyList最终：" + pwdKeyList.size)
                        // With keys k1 to k6, the loop builds "k1;k2;k3;k4;k5;k6;", and the
                        // substring below drops the final ';'.
                        var finalKey = StringBuffer()
                        for (i in pwdKeyList) {
                            finalKey.append("$i;")
                        }
                        // viewInstance is this view unless the two-argument setOnSuccessHandler
                        // named another.
                        successHandler?.onSuccess(
                            viewInstance,
                            finalKey.toString().substring(0, finalKey.toString().length - 1)
                        )
                        // Cleared after the handler returns, so the next entry starts from an
                        // empty list.
                        pwdKeyList.clear()
                        finalKey.setLength(0)
                    }
                }
            }

        })

        typedArray.recycle()
    }

    private fun showLoadingDialog() {
        if (null != this.mLoadingDialog) {
            if (!this.mLoadingDialog!!.isShowing) {
                this.mLoadingDialog!!.show()
            }
        }
    }

    private fun touchFeed(vibrator: Vibrator) {
        // VibrationEffect exists from API 26; older releases use the duration overload instead,
        // and both vibrate for 50 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    50,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(50)
        }
    }

    fun getMessageText(): String {
        return msgLabel.text.toString()
    }

    /**
     * Returns the shown characters, which are the first characters of each decKey, not the keys
     * sent to the handler.
     */
    fun getPassword(): String {
        return password.text.toString()
    }

    fun setErrorText(txt: String) {
        errLabel.text = txt
    }

    fun setMessageText(txt: String) {
        msgLabel.text = txt
    }

    /**
     * The handler is stored before the view; the reported view stays whatever was set last.
     */
    fun setOnSuccessHandler(view: View, handler: FenretixPasswordInputSuccessHandler) {
        setOnSuccessHandler(handler)
        viewInstance = view
    }

    fun setOnSuccessHandler(handler: FenretixPasswordInputSuccessHandler) {
        successHandler = handler
    }

    /**
     * Only the field text changes here; pwdKeyList keeps its entries.
     */
    fun setPassword(pwd: String) {
        password.text!!.clear()
        if (pwd.isEmpty()) {
            hideLoadingDialog()
            return
        } else {
            password.text!!.append(pwd)
        }
    }

    fun setTitleText(txt: String) {
        titleLabel.text = txt
    }

    fun setWalletId(walletId:String){
        // Passes the wallet id straight to the keyboard.
        keyboard.setWalletId(walletId)
    }
}

// region Methods

fun getPassword(view: FenretixPasswordInputView): String {
    return view.getPassword()
}

fun setErrorText(view: FenretixPasswordInputView, txt: String) {
    return view.setErrorText(txt)
}

fun setMessageText(view: FenretixPasswordInputView, txt: String) {
    return view.setMessageText(txt)
}

fun setOnSuccess(view: FenretixPasswordInputView, handler: FenretixPasswordInputSuccessHandler) {
    // Names the view itself as the reported view, which matches the default of the one-argument
    // setter.
    return view.setOnSuccessHandler(view, handler)
}

fun setPassword(view: FenretixPasswordInputView, pwd: String) {
    return view.setPassword(pwd)
}

fun setTitle(view: FenretixPasswordInputView, title: String) {
    return view.setTitleText(title)
}

// endregion
