// Stand-in for the kotlin-android-extensions synthetic properties of layout webox_toolbar
// (the plugin no longer exists): the views the code reaches from an Activity.
package kotlinx.android.synthetic.main.webox_toolbar

import android.app.Activity
import android.support.v7.widget.Toolbar
import com.fenretix.sdk.wepay.R

// Left without a declared type, so it keeps the platform type as the plugin's properties did.
val Activity.toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)
