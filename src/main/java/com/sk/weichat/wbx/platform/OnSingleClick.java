package com.sk.weichat.wbx.platform;

import com.sk.weichat.wbx.platform.consumer.Consumer;

/**
 * Adds no members to Consumer; only the type differs.
 */
public interface OnSingleClick<T> extends Consumer<T> {

}
