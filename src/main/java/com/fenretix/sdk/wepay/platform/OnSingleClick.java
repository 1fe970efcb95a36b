/*
 * A generic consumer type with no members beyond those it inherits from Consumer.
 */
package com.fenretix.sdk.wepay.platform;

import com.fenretix.sdk.wepay.platform.consumer.Consumer;

public interface OnSingleClick<T> extends Consumer<T> {

}
