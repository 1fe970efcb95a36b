/*
 * Property delegate that rejects any assignment equal to the current value, so afterChange only
 * sees real changes.
 */
package com.fenretix.sdk.wepay.platform

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ChangedBooleanProperty(val initialValue:Boolean) : ObservableProperty<Boolean>(initialValue) {
    override fun beforeChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean): Boolean {
        return oldValue != newValue
    }
}
