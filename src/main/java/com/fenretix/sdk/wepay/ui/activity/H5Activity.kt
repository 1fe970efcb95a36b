/*
 * Shows any web page in a screen with a toolbar. goH5Page passes the toolbar title and the URL as
 * extras, and initActionBar reads both back. It sets the title before calling super, then loads
 * the URL, using an empty string when the URL extra is missing.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import kotlinx.android.synthetic.main.wbx_sdk_activity_h5.*

//通用H5展示界面
class H5Activity: SupportBarUI() {
    override fun initActionBar() {
        webox_toolbar_name.text = intent.getStringExtra("KEY_TOOL_BAR_TITLE")
        super.initActionBar()
        wv.loadUrl(intent.getStringExtra("KEY_URL") ?: String.empty())
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_h5)
    }
    companion object {
        fun goH5Page(activity: Activity,titleLabel:String,url:String) {
            activity.startActivity(Intent(activity, H5Activity::class.java)
                .putExtra("KEY_TOOL_BAR_TITLE",titleLabel)
                .putExtra("KEY_URL",url))
        }
    }
}
