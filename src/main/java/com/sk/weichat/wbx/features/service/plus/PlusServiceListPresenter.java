/*
 * Starts the token request for the value-added service the user tapped.
 */
package com.sk.weichat.wbx.features.service.plus;

import com.sk.weichat.wbx.features.service.plus.impl.PlusServiceType;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface PlusServiceListPresenter {
    void fetchPlusServiceToken(PlusServiceType plusServiceType);
}
