/*
 * Callback that builds and returns a value without taking arguments.
 */
package com.sk.weichat.wbx.platform.completion;

public interface Completion<R> {
    R build();
}
