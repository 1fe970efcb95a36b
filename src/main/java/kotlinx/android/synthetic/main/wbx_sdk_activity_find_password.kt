// Stand-in for the kotlin-android-extensions synthetic properties of layout
// wbx_sdk_activity_find_password (the plugin no longer exists): the views the code reaches from an
// Activity.
package kotlinx.android.synthetic.main.wbx_sdk_activity_find_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenretix.sdk.wepay.R

val Activity.webox_toolbar_name: TextView
    get() = findViewById(R.id.webox_toolbar_name)

val Activity.webox_btn_verify: Button
    get() = findViewById(R.id.webox_btn_verify)

val Activity.webox_edit_find_password: EditText
    get() = findViewById(R.id.webox_edit_find_password)
