/*
 * Presenter contract with one request, for the trade statistics on the red-packet details view.
 */
package com.sk.weichat.wbx.features.details;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface RedpackDetailsPresenter {

void fetchTradeStats();

}
