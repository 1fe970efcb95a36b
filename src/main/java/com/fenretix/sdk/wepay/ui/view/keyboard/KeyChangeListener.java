package com.fenretix.sdk.wepay.ui.view.keyboard;

import android.view.View;

/**
 * 密码键盘按键回调
 */
public interface KeyChangeListener {
    /**
     * @param view   the view the keyboard reports for
     * @param decKey the key as shown: the encrypted digit, of which the first character is shown
     * @param key    the encrypted digit that is kept; both are empty for the delete key
     */
    void onKeyChange(View view, String decKey, String key);
}
