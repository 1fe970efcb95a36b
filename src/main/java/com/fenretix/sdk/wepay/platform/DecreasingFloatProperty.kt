/*
 * Property delegate that keeps a new value only if it is strictly smaller; 5f→3f is kept, 5f→5f or
 * 5f→7f is rejected.
 */
package com.fenretix.sdk.wepay.platform

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class DecreasingFloatProperty(val initialValue:Float) : ObservableProperty<Float>(initialValue) {
    override fun beforeChange(property: KProperty<*>, oldValue: Float, newValue: Float): Boolean {
        return newValue < oldValue
    }
}
