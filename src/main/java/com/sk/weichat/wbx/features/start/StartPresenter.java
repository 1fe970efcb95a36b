/*
 * Defines the presenter contract for the start screen, a single action that submits the current
 * configuration.
 */
package com.sk.weichat.wbx.features.start;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface StartPresenter {

    void submit();
}
