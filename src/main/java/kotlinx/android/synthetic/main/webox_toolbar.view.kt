// Stand-in for the kotlin-android-extensions synthetic properties of layout webox_toolbar
// (the plugin no longer exists): the views the code reaches from a View.
package kotlinx.android.synthetic.main.webox_toolbar.view

import android.view.View
import android.widget.TextView
import com.fenretix.sdk.wepay.R

// Left without a declared type, so it keeps the platform type as the plugin's properties did.
val View.webox_toolbar_name
    get() = findViewById<TextView>(R.id.webox_toolbar_name)
