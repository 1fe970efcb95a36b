/*
 * Declares the callback that a send-red-packet screen gets when a send request returns its
 * identifiers, amount, greeting, type and count.
 */
package com.sk.weichat.wbx.features.funds.redpack;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface SendRedpackAPI extends BaseViewAPI {

    void onQueryResultSuccessful(String requestId, String serialNumber, String money, String greetings, String type, String count);
}
