/*
 * View contract for the order payment screen; its single callback opens the result page.
 */
package com.sk.weichat.wbx.features.funds.order;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface OrderPayAPI extends BaseViewAPI {

    void onQueryResultSuccessful();

}
