/*
 * Presenter contract that requests the details of one bill by its bill number.
 */
package com.sk.weichat.wbx.features.details;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface TransactionItemDetailsPresenter {

void billDetail(String billNo);

}
