package com.fenretix.sdk.wepay.ui.view.keyboard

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

/**
 * The view itself is passed as the one reported to the handler, so this path always sets
 * viewInstance.
 */
fun setOnSuccess(view: FenretixPasswordInputView, handler: FenretixPasswordInputSuccessHandler) {
    return view.setOnSuccessHandler(view, handler)
}

fun setPassword(view: FenretixPasswordInputView, pwd: String) {
    return view.setPassword(pwd)
}

fun setTitle(view: FenretixPasswordInputView, title: String) {
    return view.setTitleText(title)
}

// endregion
