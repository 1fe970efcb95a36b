// Stand-in for the kotlin-android-extensions synthetic properties of layout wbx_sdk_activity_h5
// (the plugin no longer exists): the views the code reaches from an Activity.
package kotlinx.android.synthetic.main.wbx_sdk_activity_h5

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.fenretix.sdk.wepay.R

val Activity.webox_toolbar_name: TextView
    get() = findViewById(R.id.webox_toolbar_name)

val Activity.wv: WebView
    get() = findViewById(R.id.wv)
