/*
 * Presenter contract that loads one page of trade records, filtered by the selected tab.
 */
package com.sk.weichat.wbx.features.details;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface DetailListPresenter {

void fetchTradeRecordQuery(TitleTabType type, int currentPage);

}
